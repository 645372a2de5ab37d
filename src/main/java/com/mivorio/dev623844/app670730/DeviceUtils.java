/*
 * Reads screen facts from a context's current configuration and display metrics.
 */
package com.mivorio.dev623844.app670730;

import android.content.Context;

public final class DeviceUtils {
	private DeviceUtils() {
	}

	public static boolean isTablet(Context context) {
		// Exactly 600 dp counts as a tablet and 599 dp does not.
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static int screenWidth(Context context) {
		// Physical pixels for the current orientation, not dp.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
