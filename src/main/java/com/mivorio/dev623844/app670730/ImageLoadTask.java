/*
 * Runs on the cache's loader thread. It opens and decodes the asset, puts the result into
 * ImageCache, then posts to the main thread. There the view takes the drawable only if its tag
 * still equals this path. Clearing the tag afterwards marks the view as loaded, and GalleryTest
 * waits on exactly that.
 */
package com.mivorio.dev623844.app670730;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, caches it, then shows it on the view if the view still
 * waits for that path (its tag).
 */
public class ImageLoadTask implements Runnable {
	private final ImageView view;
	private final String assetPath;

	public ImageLoadTask(ImageView view, String assetPath) {
		this.view = view;
		this.assetPath = assetPath;
	}

	@Override
	public void run() {
		Context context = view.getContext();
		final BitmapDrawable drawable;
		try (InputStream in = context.getAssets().open(assetPath)) {
			drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// If the asset cannot be opened, nothing is cached or posted, and the view keeps its
			// tag.
			return;
		}
		// The result is cached before the tag check, so a load that no view wants any more still
		// serves later requests.
		ImageCache.getInstance(context).put(assetPath, drawable);
		// Views may only be touched on the main thread, so the result is handed over through its
		// looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A recycled view now carries another path in its tag, so a late result for the
				// old path is left out.
				if (assetPath.equals(view.getTag())) {
					view.setImageDrawable(drawable);
					view.setTag(null);
				}
			}
		});
	}
}
