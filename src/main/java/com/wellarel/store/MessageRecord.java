package com.wellarel.store;

import android.database.Cursor;

import com.wellarel.convert.AppUtils;
import com.wellarel.util.AppContext;
import com.wellarel.util.CryptoHelper;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐号绑定记录（各平台的帐号），由 TaskSaver 保存
 */
public final class MessageRecord {
	public static String tableName = "ab";

	public long rowId = -1;
	public long userId = -1;
	/** 帐号名 */
	public String body;
	public String description;
	public boolean sendEnabled = false;
	public int sendCount = 0;
	public String createTime;
	public String updateTime;
	/** 绑定的对象（显示在提示中） */
	public String objectName;
	/** 平台编号 */
	public int bindType = -1;
	/** 读取间隔（秒） */
	public int fetchCount = 0;
	public boolean synced = false;

	/**
	 * 当前用户在指定平台上绑定的帐号
	 */
	public static List<MessageRecord> queryByType(String bindType) {
		List<MessageRecord> list = new ArrayList<MessageRecord>();
		// The column order fixes the cursor indexes read below; adding or moving a column means
		// renumbering them.
		Cursor cursor = AppContext.getDatabase().queryWithSort(tableName,
				new String[] { "_id", "ui", "be", "cd", "ss", "sc", "ct", "ut", "obn", "bt", "fc", "syn" },
				"bt=? and ui=?", new String[] { bindType, String.valueOf(FriendListManager.currentUserId) },
				"_id");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					MessageRecord record = new MessageRecord();
					record.rowId = cursor.getLong(0);
					record.userId = cursor.getLong(1);
					record.body = cursor.getString(2);
					// cd goes through CryptoHelper.restoreKey before use; the other text columns
					// are read as stored.
					record.description = CryptoHelper.restoreKey(cursor.getString(3), true);
					record.sendEnabled = AppUtils.intToBoolean(cursor.getInt(4));
					record.sendCount = cursor.getInt(5);
					record.createTime = cursor.getString(6);
					record.updateTime = cursor.getString(7);
					record.objectName = cursor.getString(8);
					record.bindType = cursor.getInt(9);
					record.fetchCount = cursor.getInt(10);
					record.synced = AppUtils.intToBoolean(cursor.getInt(11));
					list.add(record);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 删除当前用户的一条绑定记录
	 */
	public static boolean deleteById(long rowId) {
		// The ui condition stops a row id from deleting another user's binding.
		return AppContext.getDatabase().execSql("delete from " + tableName + " where _id=? and ui=?",
				new Object[] { rowId, FriendListManager.currentUserId });
	}

	/**
	 * With async true the records are saved on a new thread and this returns at once.
	 */
	public static void submitAll(List records, Boolean async) {
		// The caller's list is assigned, not copied, so it should not change while an async save
		// runs.
		TaskSaver saver = new TaskSaver();
		saver.tasks = records;
		// async must not be null, because it is unboxed here.
		if (async.booleanValue())
			new UploadThread(saver).start();
		else
			saver.saveAll();
	}
}
