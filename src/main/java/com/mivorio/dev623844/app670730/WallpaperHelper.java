/*
 * Answers questions about wallpaper support through the application's PackageManager, and opens
 * the live wallpaper chooser. It relies on MivorioApplication.getInstance, so it must not be
 * called before the Application's onCreate.
 */
package com.mivorio.dev623844.app670730;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.service.wallpaper.WallpaperService;

public final class WallpaperHelper {
	private WallpaperHelper() {
	}

	private static PackageManager packageManager() {
		return MivorioApplication.getInstance().getPackageManager();
	}

	public static boolean hasWallpaperService() {
		// True when at least one installed service handles the wallpaper service interface.
		return !packageManager().queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), 0).isEmpty();
	}

	public static boolean isLiveWallpaperAvailable() {
		// A non-null result means some activity handles the live wallpaper chooser action.
		return packageManager().resolveActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 0) != null;
	}

	public static void openWallpaperPicker(Activity activity) {
		// startActivity throws ActivityNotFoundException when no activity handles the action;
		// isLiveWallpaperAvailable answers that in advance.
		activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
	}
}
