/*
 * Checks the top-level screen end to end under Robolectric. It checks the action bar and ad
 * container, the two listed rows and their labels, and that a tap opens the gallery. It also
 * checks that the share menu item produces a chooser around a plain-text SEND intent naming the
 * app and its package.
 */
package com.mivorio.dev623844.app670730;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Test
	public void launcherShowsItsRowsAndATapOpensTheGallery() {
		Dashboard000 dashboard = Robolectric.buildActivity(Dashboard000.class).setup().get();
		// shouldHideActionBar returns false, so the action bar is expected to be showing.
		assertTrue(dashboard.getSupportActionBar().isShowing());
		assertEquals("Photo Wallpapers", dashboard.getSupportActionBar().getTitle());
		// selectedIndex is expected to start at 0.
		assertEquals(0, dashboard.selectedIndex);
		LinearLayout ads = (LinearLayout) dashboard.findViewById(R.id.contentAdLayout);
		// After loadAds, the ad container is expected to hold exactly one view.
		assertEquals(1, ads.getChildCount());

		RecyclerView rows = (RecyclerView) dashboard.findViewById(R.id.recycler);
		// Two entries in R.array.activity_000_classes give two rows. Their texts are the manifest
		// labels of those activities.
		assertEquals(2, rows.getChildCount());
		assertEquals("Photo Wallpapers", ((TextView) rows.getChildAt(0)).getText().toString());
		assertEquals("Wallpapers", ((TextView) rows.getChildAt(1)).getText().toString());
		rows.getChildAt(1).performClick();
		// The tap's intent is recorded rather than run, so its component class is read back from
		// the shadow.
		assertEquals(Gallery103934.class.getName(),
				shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareItemStartsTheShareChooser() {
		Dashboard000 dashboard = Robolectric.buildActivity(Dashboard000.class).setup().get();
		// clickMenuItem returns the activity's options-item result, so true means the share item
		// was handled.
		assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));

		Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser title is the text of R.string.share_using.
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
		// The chooser carries the real SEND intent as EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// Passing the text as the message shows the actual value if the check does not hold.
		assertTrue(text, text.startsWith("Photo Wallpapers ") && text.endsWith("id=com.mivorio.dev623844.app670730"));
	}
}
