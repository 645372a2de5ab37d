/*
 * Holds small helpers the screens share, for menu items and for reading the start intent.
 */
package com.mivorio.dev623844.app670730;

import android.app.Activity;
import android.view.MenuItem;

public final class MenuActionHandler {
	private MenuActionHandler() {
	}

	/**
	 * Up finishes the activity. Returns whether the item was handled.
	 */
	public static boolean handle(Activity activity, MenuItem item) {
		// Only the action bar's home item is handled. Any other item returns false, so the caller
		// can pass it on.
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
			return true;
		}
		return false;
	}

	/**
	 * The position the activity was started for, or -1 when the intent names none.
	 */
	public static int resolveStartPosition(Activity activity) {
		// Reads the int extra "index_position" that the gallery puts on the intent when a cell is
		// tapped.
		return activity.getIntent().getIntExtra("index_position", -1);
	}
}
