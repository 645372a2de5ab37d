/*
 * Drives the app the way a user would, under Robolectric. It opens the dashboard, prints its title
 * and rows, taps the second row, and starts the gallery from the intent that tap recorded. It
 * asserts nothing and only prints what each screen shows.
 */
package com.mivorio.dev623844.app670730;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, with Robolectric as the host, and prints what its screens show:
 * mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		// setup runs create, start, resume and makes the window visible, so the recycler is laid
		// out before its children are read.
		Dashboard000 dashboard = Robolectric.buildActivity(Dashboard000.class).setup().get();
		System.out.println("Dashboard: " + dashboard.getSupportActionBar().getTitle());
		RecyclerView rows = (RecyclerView) dashboard.findViewById(R.id.recycler);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Each row is the TextView of simple_list_item_1, hence the cast.
			System.out.println("  row " + i + ": " + ((TextView) rows.getChildAt(i)).getText());
		}

		rows.getChildAt(1).performClick();
		// Robolectric records the started intent instead of launching it, so it is read back here.
		Intent asked = shadowOf(dashboard).getNextStartedActivity();
		// Building the gallery with the recorded intent starts it exactly as the tap asked.
		Gallery103934 gallery = Robolectric.buildActivity(Gallery103934.class, asked).setup().get();
		System.out.println("Gallery: " + gallery.getSupportActionBar().getTitle() + ", "
				+ gallery.recyclerView.getAdapter().getItemCount() + " photos");
	}
}
