/*
 * Read-only content provider that serves files from the app's assets, mapping a URI's path to an
 * asset name. openAssetFile and openTypedAssetFile open the asset by file descriptor, and query
 * returns a one-row cursor describing it. Insert, update and delete change nothing, and every file
 * is typed as JPEG. onCreate caches the AssetManager that the other methods use.
 */
package com.mivorio.dev623844.app670730;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	private AssetManager assetManager;

	private static String buildErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// Dropping the leading slash turns a path such as /img/a.jpg into the asset name
		// img/a.jpg.
		String assetFile = uri.getPath().substring(1);
		if (assetFile == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}

		try {
			// openFd only works for assets stored uncompressed; its IOException for other assets
			// is reported as FileNotFoundException.
			return assetManager.openFd(assetFile);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}

	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
			throws FileNotFoundException {
		// The MIME filter and options are ignored; the lookup is the same as in openAssetFile.
		String assetFile = uri.getPath().substring(1);
		if (assetFile == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}

		try {
			return assetManager.openFd(assetFile);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Zero stands for an unknown size, used when the asset can't be opened.
		long fileSize = 0L;

		String path = uri.getPath().substring(1);
		if (path != null) {
			AssetFileDescriptor afd;
			try {
				afd = assetManager.openFd(path);
				if (afd != null) {
					// Only the length is needed, so the descriptor is closed at once.
					fileSize = afd.getLength();
					try {
						afd.close();
					} catch (IOException e) {
						// The size is already known
					}
				}
			} catch (IOException e) {
				// Unreadable asset: report no size
			}
		}

		String[] columns;
		// With an unknown size the SIZE column is left out entirely instead of being reported as
		// 0. A 5120-byte asset named a.jpg yields the row a.jpg, 5120, image/jpeg, a.jpg.
		if (fileSize == 0L) {
			columns = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
					MediaStore.MediaColumns.DATA};
		} else {
			columns = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
					MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		}
		MatrixCursor c = new MatrixCursor(columns);

		Object[] row;
		if (fileSize == 0) {
			// The DATA column holds the last path segment, not a file system path; projection,
			// selection and sort order are ignored.
			row = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
		} else {
			row = new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()};
		}
		c.addRow(row);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
