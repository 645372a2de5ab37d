/*
 * Abstract base for dashboard screens. On creation it either hides the action bar or finds which
 * dashboard entry this activity is. It shows a banner when the subclass asks and always triggers
 * ad loading. It also adds an always-visible share action to the options menu. Subclasses decide
 * on the action bar and banner through the two abstract methods.
 */
package com.mivorio.dev623844.app670730;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
	private ImageView bannerImage;

	/**
	 * Stays -1 when the action bar is hidden or no entry matches.
	 */
	int selectedIndex = -1;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (shouldHideActionBar()) {
			ActionBar ab = getSupportActionBar();
			if (ab != null) {
				ab.hide();
			}
		} else {
			if (selectedIndex == -1) {
				// Find this activity's position among the dashboard entries
				String[] rowArray = getActivityClasses();
				String className = getClass().getName();
				String packageName = getPackageName() + ".";
				// An entry matches when the package name, a dot and the entry together equal this
				// class's full name; the first match wins.
				for (int i = 0, n = rowArray.length; i < n; i++) {
					if (className.equals(packageName + rowArray[i])) {
						selectedIndex = i;
						break;
					}
				}
			}
		}
		if (shouldShowAds()) {
			LinearLayout layout = findViewById(R.id.contentAdLayout);
			AdHelper.showBanner(this, layout);
		}
		// Runs whether or not a banner was shown.
		AdHelper.loadAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (inflater != null) {
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}
		// Added in code after inflation, so the share item appears alongside the inflated menu
		// entries.
		MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
		if (item != null) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(R.drawable.ic_share_black_24dp);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bannerImage != null) {
			bannerImage.setImageDrawable(null);
			bannerImage.setBackgroundDrawable(null);
			bannerImage = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Share is handled here first; other items go to MenuActionHandler, then to the base
		// class.
		if (item.getItemId() == R.id.share) {
			startActivity(ShareIntents.createShareIntent(this));
			return true;
		}
		return MenuActionHandler.handle(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	protected abstract boolean shouldHideActionBar();

	protected abstract boolean shouldShowAds();
}
