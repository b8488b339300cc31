/*
 * Writes download records to the table nss. LOG_ENABLED is the constant false, so insertRecord
 * returns true without writing anything, and recordDefault and recordDownload only pass through to
 * it.
 */
package com.wellarel.store;

import android.content.ContentValues;

import com.wellarel.convert.AppUtils;
import com.wellarel.util.AppContext;
import com.wellarel.util.FriendListManager;

public final class DownloadLog {
	public static final Boolean LOG_ENABLED = false;
	private static String tableName;
	static {
		DownloadLog.tableName = "nss";
	}

	public static Boolean recordDefault() {
		return DownloadLog.insertRecord(0L, "", 0L, "", AppUtils.nowString(),1);
	}

	private static Boolean insertRecord(long userId, String url, long dl,
			String keyInfo, String startTime,int isCompleted) {
		Boolean result = false;
		if (DownloadLog.LOG_ENABLED) {
			ContentValues values = new ContentValues();
			// Negative user ids and dl values are stored as 0, so -5 becomes 0.
			values.put("uid", Long.valueOf(userId < 0L ? 0L : userId));
			values.put("url", url);
			values.put("dl", Long.valueOf(dl < 0L ? 0L : dl));
			values.put("ki", keyInfo);
			values.put("ist", Integer.valueOf(isCompleted));
			values.put("st", startTime);
			values.put("et", AppUtils.nowString());
			result = (AppContext.getDatabase().insert(
					DownloadLog.tableName, values) > 0L) ? true : false;
		} else
			result = true;
		return result;
	}

	public static Boolean recordDownload(String url, long dl, String keyInfo,
			String startTime) {
		return DownloadLog.insertRecord(FriendListManager.currentUserId, url, dl, keyInfo,
				startTime,0);
	}
}
