/*
 * Shows one full-size photo. The photo's position comes from the starting intent and its file name
 * from R.array.Gallery103934_photo_files. Its bytes are read from the assets under
 * Gallery103934/gallery_0/. The base onCreate has already set photo_content through
 * setContentLayout, so R.id.photo can be found here. If the asset cannot be opened, the screen
 * closes.
 */
package com.mivorio.dev623844.app670730;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one photo of Gallery103934, fitted to the screen.
 */
public class Gallery103934_Content extends MivorioActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar();

		// With no extra, resolveStartPosition gives -1 and Math.max turns it into 0, so the first
		// photo shows. A tap on cell 0 also arrives as 0.
		int position = Math.max(0, MenuActionHandler.resolveStartPosition(this));
		String fileName = getResources().getStringArray(R.array.Gallery103934_photo_files)[position];
		// try-with-resources closes the asset stream after decoding, whether or not decoding
		// succeeds.
		try (InputStream in = getAssets().open("Gallery103934/gallery_0/" + fileName)) {
			ImageView photo = findViewById(R.id.photo);
			photo.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(in)));
		} catch (IOException e) {
			// If the asset cannot be opened, the screen finishes rather than staying up with an
			// empty image view.
			finish();
		}
	}

	@Override
	protected boolean isContentActivity() {
		// True, so setupActionBar shows Up, and Up then finishes this screen through
		// MenuActionHandler.
		return true;
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityType() {
		return "Photo";
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery103934_activity_title);
	}

	@Override
	protected boolean hasInterstitial() {
		return false;
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_content);
	}
}
