package com.wellarel.util;

import android.database.Cursor;

public final class CursorUtils {

	/** 关闭游标, 忽略异常 */
	public static void closeCursor(Cursor cursor) {
		// Close errors are swallowed so that cleanup code never throws.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}
	}
}
