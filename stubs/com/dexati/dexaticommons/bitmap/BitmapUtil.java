package com.dexati.dexaticommons.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the outside library's BitmapUtil, which no registry serves: only the member the app
 * calls, written here from its caller.
 */
public class BitmapUtil {

	/**
	 * The file path behind a picked image: a content Uri's image data column, a file Uri's path,
	 * or null when there is none.
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
			return uri.getPath();
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
			return null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
