/*
 * The base screen fixes the creation order: super.onCreate, then the subclass's setContentLayout,
 * then loadAds. A subclass's own onCreate therefore runs after its layout exists. Subclasses
 * describe themselves through the abstract getters. Options-menu taps go to MenuActionHandler
 * before the framework's default handling.
 */
package com.mivorio.dev623844.app670730;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the layout, loads ads and handles Up.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout();
		loadAds();
	}

	/**
	 * Puts the title on the action bar, with Up on content screens.
	 */
	protected void setupActionBar() {
		// getSupportActionBar returns null when the theme provides no action bar, so nothing is
		// set in that case.
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle(getActivityTitle());
			// Up appears only on content screens, because isContentActivity decides it.
			ab.setDisplayHomeAsUpEnabled(isContentActivity());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The framework's handling runs only when MenuActionHandler returns false.
		return MenuActionHandler.handle(this, item) || super.onOptionsItemSelected(item);
	}

	public void loadAds() {
		AdHelper.loadAds();
	}

	/**
	 * True for screens opened from another one, which turns on Up.
	 */
	protected abstract boolean isContentActivity();

	/**
	 * Names of screens relative to the package, which list screens turn into rows.
	 */
	public abstract String[] getActivityClasses();

	protected abstract String getActivityType();

	protected abstract String getActivityTitle();

	protected abstract boolean hasInterstitial();

	/**
	 * Must call setContentView, because onCreate relies on it before loadAds and before any
	 * subclass looks up views.
	 */
	protected abstract void setContentLayout();

	public static class InterstitialHelper {
		/**
		 * False for the unit "none"; the ad stand-in has no interstitial for any other unit either.
		 */
		public boolean isAvailable(Activity activity, String adUnitId) {
			return false;
		}
	}
}
