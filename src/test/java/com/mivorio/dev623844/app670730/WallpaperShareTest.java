/*
 * Tests the gallery's context actions under Robolectric. Set as wallpaper must export the photo,
 * ask for the write permission first, and show a rationale when one is due. When no app takes the
 * chooser, WallpaperManager sets the wallpaper, and a toast appears only after that. Share must
 * send a FileAssetProvider URI, and the provider must describe its assets and refuse ones that do
 * not exist.
 */
package com.mivorio.dev623844.app670730;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
	/**
	 * The set-as-wallpaper tests grant or withhold this permission to steer the export path.
	 */
	private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Position 1 in the gallery maps to this asset, whose bytes each test compares against.
	 */
	private static final String PHOTO_1 = "Gallery103934/gallery_0/photo_1.jpg";

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1, then closes it, so callers can
	 * pass a freshly opened stream.
	 */
	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void choose(Gallery103934 gallery, int action, int position) {
		// The item's id is the photo position and its group id the action: 1 in the wallpaper
		// tests and 3 in the share test.
		RoboMenuItem item = new RoboMenuItem(position);
		item.setGroupId(action);
		// onContextItemSelected is expected to report every action as handled.
		assertTrue(gallery.onContextItemSelected(item));
	}

	private File exported(String name) {
		// Exports are expected under a "Glitter Wallpaper" folder in the shared Pictures
		// directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Glitter Wallpaper/" + name);
	}

	private Intent nextChosen(Gallery103934 gallery, String action) {
		// Each action is expected to go through a chooser that wraps the real intent as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent chosen = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, chosen.getAction());
		return chosen;
	}

	@Test
	public void setAsWallpaperWithThePermissionExportsThePhoto() throws IOException {
		shadowOf(app).grantPermissions(PERMISSION);
		Gallery103934 gallery = Robolectric.buildActivity(Gallery103934.class).setup().get();
		choose(gallery, 1, 1);

		// The exported wallpaper.jpg must hold exactly the bytes of photo_1.jpg.
		assertArrayEquals(read(app.getAssets().open(PHOTO_1)), read(new FileInputStream(exported("wallpaper.jpg"))));
		Intent attach = nextChosen(gallery, Intent.ACTION_ATTACH_DATA);
		// The attach intent is expected to carry a MediaStore images URI rather than a file path.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

		// A second export keeps the first file and writes wallpaper1.jpg next to it.
		choose(gallery, 1, 1);
		assertTrue(exported("wallpaper1.jpg").exists());
	}

	@Test
	public void setAsWallpaperAsksForThePermissionFirst() {
		Gallery103934 gallery = Robolectric.buildActivity(Gallery103934.class).setup().get();
		choose(gallery, 1, 1);
		// Without the permission, the request goes out with request code 2 and nothing is exported
		// yet.
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		// Reporting the grant through the result callback resumes the action, and the chooser
		// follows.
		gallery.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
		nextChosen(gallery, Intent.ACTION_ATTACH_DATA);

		// When a rationale is due, it comes first, and its positive button asks.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
		gallery = Robolectric.buildActivity(Gallery103934.class).setup().get();
		choose(gallery, 1, 1);
		// No request has been made yet, because the rationale dialog comes first.
		assertEquals(null, shadowOf(gallery).getLastRequestedPermission());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs anything the button click posted before the request is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	/** Robolectric's own WallpaperManager shadow names a class that SDK 35 lacks; this one keeps what is set. */
	@Implements(WallpaperManager.class)
	public static class WallpaperManagerShadow {
		/**
		 * Static so the test can read the bytes after the screen has used its own
		 * WallpaperManager.
		 */
		static byte[] wallpaper;

		@Implementation
		protected void setStream(InputStream in) throws IOException {
			// Keeps the whole stream so the test can compare it with the asset.
			wallpaper = read(in);
		}
	}

	@Test
	@Config(shadows = WallpaperManagerShadow.class)
	public void wallpaperChangeToastsOnlyAfterASetFromThisScreen() throws IOException {
		shadowOf(app).grantPermissions(PERMISSION);
		Gallery103934 gallery = Robolectric.buildActivity(Gallery103934.class).setup().get();
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// A change broadcast before any set from this screen must not show a toast.
		assertEquals(0, ShadowToast.shownToastCount());

		// No app takes the chooser and there is no live wallpaper picker: WallpaperManager sets it.
		shadowOf(app).checkActivities(true);
		choose(gallery, 1, 1);
		// The stream passed to setStream must be the asset's exact bytes.
		assertArrayEquals(read(app.getAssets().open(PHOTO_1)), WallpaperManagerShadow.wallpaper);
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Two broadcasts but one toast, so the toast is owed only once per set.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheProviderUriThatReadsBackThePhoto() throws IOException {
		Gallery103934 gallery = Robolectric.buildActivity(Gallery103934.class).setup().get();
		// Group 3 on position 1 shares photo_1.jpg.
		choose(gallery, 3, 1);
		Intent send = nextChosen(gallery, Intent.ACTION_SEND);
		// The shared photo is typed as JPEG.
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The URI is the provider's authority followed by the asset path.
		assertEquals("content://com.mivorio.dev623844.app670730.provider.FileAssetProvider/" + PHOTO_1, stream.toString());
		// Reading through the content resolver must return the asset's bytes unchanged.
		assertArrayEquals(read(app.getAssets().open(PHOTO_1)), read(app.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void providerDescribesItsAssetsAndRefusesMissingOnes() throws IOException {
		Uri uri = Uri.parse("content://com.mivorio.dev623844.app670730.provider.FileAssetProvider/" + PHOTO_1);
		// The type comes from the provider, not from a file on disk.
		assertEquals("image/jpeg", app.getContentResolver().getType(uri));
		Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
		// The query is expected to return at least one row describing the asset.
		assertTrue(cursor.moveToFirst());
		// The display name is the last segment of the path.
		assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
		// The size is the asset's full byte length, the same count read returns.
		assertEquals(read(app.getAssets().open(PHOTO_1)).length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
		assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
		cursor.close();

		Uri missing = Uri.parse("content://com.mivorio.dev623844.app670730.provider.FileAssetProvider/none.jpg");
		try {
			// An asset that does not exist must not open; reaching fail means it did.
			app.getContentResolver().openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			// The exception message is "Unable to open " followed by the URI.
			assertEquals("Unable to open " + missing, e.getMessage());
		}
	}
}
