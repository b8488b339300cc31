package com.wellarel.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellarel.convert.AppUtils;
import com.wellarel.util.AppContext;
import com.wellarel.util.CryptoHelper;

import java.util.Iterator;
import java.util.List;

public final class TaskSaver
{
	public List tasks = null;

	/**
	 * Builds the column values for one MessageRecord. _id is written only when isNew is true,
	 * because an update matches by _id and leaves it unchanged.
	 */
	private static ContentValues toValues(MessageRecord task, Boolean isNew)
	{
		ContentValues localContentValues = new ContentValues();
		if (isNew.booleanValue())
			localContentValues.put("_id", Long.valueOf(task.rowId));

		localContentValues.put("ui", Long.valueOf(task.userId));
		if (task.body != null)
			localContentValues.put("be", task.body);

		// A null or empty description leaves cd out, so an update keeps the stored value.
		if ((task.description != null) && (!"".equals(task.description)))
			localContentValues.put("cd", CryptoHelper.restoreKey(task.description, false));

		localContentValues.put("ss",	AppUtils.booleanToString(Boolean.valueOf(task.sendEnabled)));

		// A zero or negative sendCount leaves sc out, so an update keeps the stored count.
		if (task.sendCount > 0)
			localContentValues.put("sc", Integer.valueOf(task.sendCount));

		if (task.createTime != null)
			localContentValues.put("ct", task.createTime);

		if (task.updateTime != null)
			localContentValues.put("ut", task.updateTime);

		if (task.objectName != null)
			localContentValues.put("obn", task.objectName);

		localContentValues.put("bt", Integer.valueOf(task.bindType));
		localContentValues.put("fc", Integer.valueOf(task.fetchCount));
		localContentValues.put("syn", AppUtils.booleanToString(Boolean.valueOf(task.synced)));
		return localContentValues;
	}

	/**
	 * Upserts each task: it looks for a row with the same _id and bt, then updates or inserts.
	 * Tasks with a negative rowId are skipped, and the list is cleared afterwards.
	 */
	public final void saveAll()
	{
		if (tasks != null)
		{
			Iterator localIterator1 = tasks.iterator();
			while (localIterator1.hasNext())
			{
				MessageRecord localMessageRecord = (MessageRecord)localIterator1.next();
				if (localMessageRecord.rowId >= 0L)
				{
					String[] arrayOfString = new String[2];
					arrayOfString[0] = String.valueOf(localMessageRecord.rowId);
					arrayOfString[1] = String.valueOf(localMessageRecord.bindType);
					// The lookup matches _id and bt, but the update below matches _id alone. A row
					// with the same _id and another bt is therefore not found here, and an insert
					// is tried.
					Cursor localCursor = AppContext.getDatabase().query(MessageRecord.tableName, new String[] { "_id" }, "_id=? and bt=?", arrayOfString);
					if (localCursor != null)
					{
						if (localCursor.moveToFirst())
						{
							localCursor.close();
							String str = MessageRecord.tableName;
							ContentValues localContentValues = toValues(localMessageRecord, Boolean.valueOf(false));
							String[] arrayOfString2 = new String[1];
							arrayOfString2[0] = String.valueOf(localMessageRecord.rowId);
							AppContext.getDatabase().update(str, localContentValues, "_id=?", arrayOfString2);
							continue;
						}
						localCursor.close();
						AppContext.getDatabase().insert(MessageRecord.tableName, toValues(localMessageRecord, Boolean.valueOf(true)));
					}
				}
			}
			if (tasks != null)
				tasks.clear();
		}
	}
}
