/*
 * Tests the app's custom views and helpers one at a time on a bare Activity. It covers how
 * AspectRatioImageView sizes itself to its drawable, with and without an ancestor cap, and the
 * span count ColumnGridLayoutManager settles on for phones and tablets. It also covers the adapter
 * being dropped when DetachingRecyclerView is detached, preference titles that wrap, and an
 * AudioItem parcel round trip. Finally, it checks that FileProvider serves back a file written to
 * external storage.
 */
package com.mivorio.dev623844.app670730;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	/**
	 * JUnit creates a new instance for each test, so every test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static ShapeDrawable drawable(int width, int height) {
		// A ShapeDrawable with a set intrinsic size gives the view an exact ratio to fit.
		ShapeDrawable d = new ShapeDrawable();
		d.setIntrinsicWidth(width);
		d.setIntrinsicHeight(height);
		return d;
	}

	private static void measure(View view, int width, int height) {
		// AT_MOST lets each view choose any size up to the given bounds, which the ratio checks
		// rely on.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}

	@Test
	public void aspectRatioImageViewFitsItsDrawable() {
		// matchSides set to both width and height is the configuration under test.
		AttributeSet both = Robolectric.buildAttributeSet().addAttribute(R.attr.matchSides, "width|height").build();
		AspectRatioImageView view = new AspectRatioImageView(activity, both);
		view.setImageDrawable(drawable(100, 50));
		measure(view, 300, 400);
		assertEquals(300, view.getMeasuredWidth());
		// 100x50 is 2:1, so the full 300 px width gives a height of 150 px, inside the 400 px
		// bound.
		assertEquals(150, view.getMeasuredHeight());

		// Capped by the ancestor: 600 * 0.5 - 20 of padding.
		AttributeSet capped = Robolectric.buildAttributeSet().addAttribute(R.attr.matchSides, "width|height")
				.addAttribute(R.attr.ancestorId, "@id/recycler").addAttribute(R.attr.widthRatio, "0.5").build();
		FrameLayout ancestor = new FrameLayout(activity);
		ancestor.setId(R.id.recycler);
		// The ancestor is never measured; only its layout params carry the 600 px width.
		ancestor.setLayoutParams(new ViewGroup.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
		view = new AspectRatioImageView(activity, capped);
		view.setPadding(10, 0, 10, 0);
		view.setImageDrawable(drawable(100, 50));
		ancestor.addView(view);
		measure(view, 1000, 1000);
		// Measured width minus the 20 px of side padding: 300 px in total leaves 280 px of
		// content, well under the 1000 px bound.
		assertEquals(280, view.getMeasuredWidth() - 20);

		// In a window with no ancestor of that id, the search stops at the window's root.
		view = new AspectRatioImageView(activity, capped);
		view.setImageDrawable(drawable(100, 50));
		// As the window's content, the view has no ancestor with id recycler, so only the 300 px
		// bound applies, as in the first case.
		activity.setContentView(view);
		measure(view, 300, 400);
		assertEquals(300, view.getMeasuredWidth());

		// Without an intrinsic size it measures as a plain ImageView.
		view = new AspectRatioImageView(activity, both);
		// A ColorDrawable reports -1 for its intrinsic width and height.
		view.setImageDrawable(new ColorDrawable());
		ImageView plain = new ImageView(activity);
		plain.setImageDrawable(new ColorDrawable());
		measure(view, 300, 400);
		measure(plain, 300, 400);
		// Both views get the same bounds, so equal sizes show that the ratio logic stayed out of
		// the way.
		assertEquals(plain.getMeasuredWidth(), view.getMeasuredWidth());
		assertEquals(plain.getMeasuredHeight(), view.getMeasuredHeight());
	}

	private int spanCountOnce(int recyclerWidth) {
		RecyclerView recycler = new RecyclerView(activity);
		// Built with 4 columns; the count after layout is what each test checks.
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 4);
		recycler.setLayoutManager(manager);
		activity.setContentView(recycler, new ViewGroup.LayoutParams(recyclerWidth, 100));
		// Idling runs the pending layout pass, during which the span count may change.
		shadowOf(Looper.getMainLooper()).idle();
		return manager.getSpanCount();
	}

	@Test
	public void columnGridKeepsTheSpanCountOnAPhone() {
		// Under the default configuration, 1500 px keeps the 4 columns it was built with.
		assertEquals(4, spanCountOnce(1500));
	}

	/**
	 * The qualifiers give a tablet smallest width and mdpi, where 1 dp is 1 px, so the 1000 dp
	 * screen is 1000 px wide.
	 */
	@Test
	@Config(qualifiers = "sw600dp-w1000dp-h600dp-mdpi")
	public void columnGridOnATabletMatchesTheDefaultColumnWidth() {
		// 1000 px across the screen at 4 columns is 250 px a column: 1500 px takes 6.
		assertEquals(6, spanCountOnce(1500));
	}

	@Test
	public void detachingRecyclerViewDropsItsAdapter() {
		DetachingRecyclerView recycler = new DetachingRecyclerView(activity);
		// A layout manager that only supplies default params is enough, because only attaching and
		// detaching matter here.
		recycler.setLayoutManager(new RecyclerView.LayoutManager() {
			@Override
			public RecyclerView.LayoutParams generateDefaultLayoutParams() {
				return new RecyclerView.LayoutParams(10, 10);
			}
		});
		recycler.setAdapter(new Gallery103934.PhotoAdapter(activity, 10, null));
		// Setting it as content attaches the recycler to the window.
		activity.setContentView(recycler);
		// Replacing the content detaches the recycler, which is expected to clear its adapter.
		activity.setContentView(new View(activity));
		assertNull(recycler.getAdapter());
	}

	@Test
	public void checkboxPreferenceTitleWraps() {
		LinearLayout layout = new LinearLayout(activity);
		TextView title = new TextView(activity);
		title.setId(android.R.id.title);
		// A single-line title has max lines of 1, which the bind is expected to raise.
		title.setSingleLine(true);
		layout.addView(title);
		CustomCheckboxPreference preference = new CustomCheckboxPreference(activity);
		// createInstanceForTests wraps the layout so the preference finds the title by
		// android.R.id.title.
		preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(layout));
		assertTrue(title.getMaxLines() > 1);

		// A layout with no title view must not make the bind throw; this line passes as long as
		// nothing is thrown.
		preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(new LinearLayout(activity)));
	}

	@Test
	public void audioItemComesBackThroughAParcel() {
		Parcel parcel = Parcel.obtain();
		// An item read from an empty parcel is the starting point for the round trip.
		AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
		item.writeToParcel(parcel, 0);
		// Rewinding makes the second read start at the data just written.
		parcel.setDataPosition(0);
		assertTrue(AudioItem.CREATOR.createFromParcel(parcel) instanceof AudioItem);
		// newArray must give an array of the requested length.
		assertEquals(3, AudioItem.CREATOR.newArray(3).length);
		// recycle returns the parcel to the platform's pool.
		parcel.recycle();
	}

	@Test
	public void fileProviderServesAFileTheAppWrote() throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), "shared.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Three known bytes make the read-back exact.
			out.write(new byte[]{1, 2, 3});
		}
		// The authority must match the FileProvider declared by the app for this call to return a
		// URI.
		Uri uri = FileProvider.getUriForFile(activity, "com.mivorio.dev623844.app670730.fileprovider", file);
		assertEquals("content", uri.getScheme());
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			byte[] read = new byte[4];
			assertEquals(3, in.read(read));
			// Only three bytes exist, so read fills three slots and the fourth keeps its initial
			// 0.
			assertArrayEquals(new byte[]{1, 2, 3, 0}, read);
		}
	}
}
