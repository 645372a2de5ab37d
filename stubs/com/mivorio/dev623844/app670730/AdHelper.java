/*
 * Stand-in for the ad service, which is not rebuilt here: a banner is one plain "Ad" placeholder,
 * and there are no ads to load.
 */
package com.mivorio.dev623844.app670730;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

final class AdHelper {
	private AdHelper() {
	}

	static void showBanner(Activity activity, LinearLayout layout) {
		if (layout != null && layout.getChildCount() == 0) {
			TextView banner = new TextView(activity);
			banner.setText("Ad");
			layout.addView(banner);
		}
	}

	static void loadBanner(Activity activity, LinearLayout layout) {
		showBanner(activity, layout);
	}

	static void loadAds() {
	}
}
