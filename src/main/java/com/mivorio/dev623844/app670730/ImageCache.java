/*
 * Holds decoded thumbnails in one process-wide LRU map keyed by asset path, and loads misses on a
 * single background thread. A caller passes get a ready ImageLoadTask. On a miss, that task
 * decodes the asset on the loader and stores the result back through put.
 */
package com.mivorio.dev623844.app670730;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's thumbnails, decoded once and kept by asset path.
 */
public final class ImageCache {
	private static ImageCache instance;

	/**
	 * The budget is an eighth of the VM's maximum heap in bytes, because sizeOf counts each
	 * bitmap's bytes. A 256 MB heap gives 32 MB, and the least recently used entries are dropped
	 * beyond that.
	 */
	private final LruCache<String, BitmapDrawable> cache =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, BitmapDrawable value) {
					return value.getBitmap().getByteCount();
				}
			};
	/**
	 * One thread, so queued loads run one at a time in the order they were submitted.
	 */
	private final ExecutorService loader = Executors.newSingleThreadExecutor();

	private ImageCache() {
	}

	/**
	 * Synchronized so two threads that call at the same moment cannot create two instances.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * The cached drawable, or null after starting the task that loads it.
	 */
	public BitmapDrawable get(String assetPath, ImageLoadTask task) {
		BitmapDrawable drawable = cache.get(assetPath);
		if (drawable == null) {
			// On a miss the task is queued and null is returned at once. The caller shows nothing
			// until the task posts its result.
			loader.execute(task);
		}
		return drawable;
	}

	void put(String assetPath, BitmapDrawable drawable) {
		cache.put(assetPath, drawable);
	}
}
