/*
 * Builds the intent that shares the app as plain text through a system chooser.
 */
package com.mivorio.dev623844.app670730;

import android.app.Activity;
import android.content.Intent;

public final class ShareIntents {
	private ShareIntents() {
	}

	/**
	 * A chooser that shares the app: its name and a link that names its package.
	 */
	public static Intent createShareIntent(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The text is the app name, a space, then a store link ending in "id=" and the package
		// name. DashboardTest checks both ends.
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
				+ " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		// The SEND intent is wrapped in a chooser titled by R.string.share_using.
		return Intent.createChooser(intent, activity.getString(R.string.share_using));
	}
}
