/*
 * Upserts MessageRecord rows from tasks. A row counts as existing only when both _id and bt match,
 * and it is then updated by _id alone; otherwise it is inserted. The list is cleared after the
 * pass.
 */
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
	 * ui, ss, bt, fc and syn are always written; other fields are written only when set, so for
	 * example sc appears only when sendCount is above zero.
	 */
	private static ContentValues toValues(MessageRecord task, Boolean isNew)
	{
		ContentValues values = new ContentValues();
		if (isNew.booleanValue())
			values.put("_id", Long.valueOf(task.rowId));

		values.put("ui", Long.valueOf(task.userId));
		if (task.body != null)
			values.put("be", task.body);

		// A non-empty description is passed through CryptoHelper.restoreKey before it is stored.
		if ((task.description != null) && (!"".equals(task.description)))
			values.put("cd", CryptoHelper.restoreKey(task.description, false));

		// Booleans are stored as text through AppUtils.booleanToString.
		values.put("ss",	AppUtils.booleanToString(Boolean.valueOf(task.sendEnabled)));

		if (task.sendCount > 0)
			values.put("sc", Integer.valueOf(task.sendCount));

		if (task.createTime != null)
			values.put("ct", task.createTime);

		if (task.updateTime != null)
			values.put("ut", task.updateTime);

		if (task.objectName != null)
			values.put("obn", task.objectName);

		values.put("bt", Integer.valueOf(task.bindType));
		values.put("fc", Integer.valueOf(task.fetchCount));
		values.put("syn", AppUtils.booleanToString(Boolean.valueOf(task.synced)));
		return values;
	}

	public final void saveAll()
	{
		if (tasks != null)
		{
			Iterator iterator = tasks.iterator();
			while (iterator.hasNext())
			{
				MessageRecord task = (MessageRecord)iterator.next();
				// A rowId of 0 is accepted here; only negative ids are skipped.
				if (task.rowId >= 0L)
				{
					String[] queryArgs = new String[2];
					queryArgs[0] = String.valueOf(task.rowId);
					queryArgs[1] = String.valueOf(task.bindType);
					Cursor cursor = AppContext.getDatabase().query(MessageRecord.tableName, new String[] { "_id" }, "_id=? and bt=?", queryArgs);
					if (cursor != null)
					{
						if (cursor.moveToFirst())
						{
							cursor.close();
							String table = MessageRecord.tableName;
							ContentValues values = toValues(task, Boolean.valueOf(false));
							String[] updateArgs = new String[1];
							updateArgs[0] = String.valueOf(task.rowId);
							// The update keys on _id only, so it changes the row with this _id
							// whatever its bt.
							AppContext.getDatabase().update(table, values, "_id=?", updateArgs);
							continue;
						}
						cursor.close();
						AppContext.getDatabase().insert(MessageRecord.tableName, toValues(task, Boolean.valueOf(true)));
					}
				}
			}
			if (tasks != null)
				tasks.clear();
		}
	}
}
