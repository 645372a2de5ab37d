/*
 * Configures the app's top-level list screen for its base classes. The action bar stays visible,
 * ads are shown and Up stays off. The rows are the class names in R.array.activity_000_classes,
 * which MivorioRecyclerActivity turns into titled, tappable entries.
 */
package com.mivorio.dev623844.app670730;

/**
 * The app's main screen: lists the screens of R.array.activity_000_classes.
 */
public class Dashboard000 extends DashboardActivity {

	@Override
	protected boolean shouldHideActionBar() {
		return false;
	}

	@Override
	protected boolean shouldShowAds() {
		return true;
	}

	@Override
	protected boolean isContentActivity() {
		// False, so setupActionBar leaves the Up arrow hidden on this screen.
		return false;
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityType() {
		return "Dashboard";
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.app_name);
	}

	@Override
	protected boolean hasInterstitial() {
		return false;
	}
}
