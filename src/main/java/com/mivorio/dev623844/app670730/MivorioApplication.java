/*
 * Keeps the running Application in a static field, so helpers such as WallpaperHelper can reach a
 * PackageManager without being given a context.
 */
package com.mivorio.dev623844.app670730;

import android.app.Application;

/**
 * The running application, also the Context for static helpers that are called without one.
 */
public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
