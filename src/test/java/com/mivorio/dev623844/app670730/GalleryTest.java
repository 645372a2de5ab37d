/*
 * Tests the photo gallery under Robolectric. The grid must decode every visible thumbnail through
 * ImageCache and ImageLoadTask. A tap must open the photo screen for that position, fitted to the
 * screen, with Up closing it. A load that finishes after its cell was rebound must leave the cell
 * alone but still fill the cache. finishLoads bridges the real loader thread and Robolectric's
 * paused main looper.
 */
package com.mivorio.dev623844.app670730;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/** Lets the loader thread finish and runs what it posted to the main thread. */
	static void finishLoads(ImageView... views) throws InterruptedException {
		// Runs up to 500 rounds of 10 ms, about five seconds. ImageLoadTask clears a view's tag
		// once it has set the drawable, so all-null tags mean every load has landed. On timeout it
		// simply returns, and the assertions that follow then report the problem.
		for (int i = 0; i < 500; i++) {
			// Robolectric's main looper does not run posted work by itself, so posts from the
			// loader run only when it is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			boolean done = true;
			for (ImageView view : views) {
				done &= view.getTag() == null;
			}
			if (done) {
				return;
			}
			Thread.sleep(10);
		}
	}

	@Test
	public void gridShowsEveryThumbnailDecoded() throws InterruptedException {
		Gallery103934 gallery = Robolectric.buildActivity(Gallery103934.class).setup().get();
		assertEquals("Wallpapers", gallery.getSupportActionBar().getTitle());
		assertEquals(1, ((LinearLayout) gallery.findViewById(R.id.contentAdLayout)).getChildCount());
		// Three cells are expected to be laid out.
		assertEquals(3, gallery.recyclerView.getChildCount());
		ImageView[] cells = new ImageView[3];
		for (int i = 0; i < 3; i++) {
			// Each cell's image is found by R.id.thumbnail inside the cell's view.
			cells[i] = (ImageView) gallery.recyclerView.getChildAt(i).findViewById(R.id.thumbnail);
		}
		finishLoads(cells);
		for (ImageView cell : cells) {
			// Every thumbnail is expected to be decoded 96 px wide.
			assertEquals(96, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void tapOpensThePhotoScreenForThatPosition() {
		Gallery103934 gallery = Robolectric.buildActivity(Gallery103934.class).setup().get();
		gallery.recyclerView.getChildAt(0).performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		// The tap is expected to carry position 0 under "index_position", the key
		// resolveStartPosition reads.
		assertEquals(0, intent.getIntExtra("index_position", -1));

		// Passing that intent makes the photo screen pick position 0, which is photo_0.jpg.
		Gallery103934_Content content = Robolectric.buildActivity(Gallery103934_Content.class, intent).setup().get();
		assertEquals("Wallpapers", content.getSupportActionBar().getTitle());
		ImageView photo = (ImageView) content.findViewById(R.id.photo);
		// photo_0.jpg is 240x320: fitted, it fills the screen's height and keeps its ratio.
		assertEquals(240, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		assertEquals(((View) photo.getParent()).getHeight(), photo.getHeight());
		// A 3:4 ratio, allowing 1 px of rounding. For example, a height of 640 gives a width of
		// 480.
		assertEquals(photo.getHeight() * 3 / 4.0, photo.getWidth(), 1);

		// Up goes through MenuActionHandler, which finishes the screen.
		assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
		assertTrue(content.isFinishing());
	}

	@Test
	public void lateLoadLeavesACellThatMovedOn() throws InterruptedException {
		ImageView cell = new ImageView(RuntimeEnvironment.getApplication());
		String path = "Gallery103934/gallery_0/thumb_1.jpg";
		// The tag already names thumb_2, as if the cell had been rebound before the thumb_1 load
		// finished.
		cell.setTag("Gallery103934/gallery_0/thumb_2.jpg");
		// run is called directly on the test thread, so decoding and caching are done when it
		// returns. Only the post waits for the looper.
		new ImageLoadTask(cell, path).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(cell.getDrawable());
		// The tag mismatch leaves both the drawable and the tag as they were.
		assertEquals("Gallery103934/gallery_0/thumb_2.jpg", cell.getTag());

		ImageView other = new ImageView(RuntimeEnvironment.getApplication());
		// The dropped result still went into the cache, so get returns it at once instead of null.
		assertNotNull(ImageCache.getInstance(other.getContext()).get(path, new ImageLoadTask(other, path)));
	}
}
