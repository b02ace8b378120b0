package com.normeren.melrivia.activity.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由Uri得到文件路径
 */
public class PathUtil {

	/**
	 * A file Uri gives its path; a content Uri (e.g. a picture from the album) the file the media
	 * store keeps for it; anything else null.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String[] projection = {MediaStore.Images.Media.DATA};
			// A provider without a DATA column throws from getColumnIndexOrThrow instead of giving
			// null. An empty cursor gives null.
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				} finally {
					// The cursor is closed here on the return path too.
					cursor.close();
				}
			}
		}
		return null;
	}
}
