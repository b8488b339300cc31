/*
 * Collects FileRecord items and flushes them. flush queries for other rows with the same user and
 * file type as each item, hands their file names to FileRecord.runCleanup and deletes those rows.
 * It then stores the items through FileRecord.storeRecords. When immediate is true it starts an
 * uploader for pending; otherwise it runs cleanup for the small and big names tracked during the
 * scan.
 */
package com.wellarel.store;

import android.database.Cursor;

import com.wellarel.util.AppContext;
import com.wellarel.util.CursorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SyncBatch
{
	private FileRecord owner;

	public FileRecord pending;

	public List items;

	public String og;

	public Boolean immediate;

	public SyncBatch(FileRecord owner)
	{
		this.owner = owner;
		pending = null;
		items = new ArrayList();
		og = "";
		immediate = Boolean.valueOf(true);
	}

	public final void flush()
	{
		String storedName;
		if ((!immediate.booleanValue()) && (og != ""))
			storedName = FileRecord.findNameForUser(og);
		else
			storedName = "";

		// The where clause starts as " _id=-10 " and gains one or-clause per item. It stays that
		// same string only when items is empty, which skips the select.
		String whereClause = " _id=-10 ";
		String smallName = "";
		String bigName = "";
		Iterator iterator = items.iterator();
		while (iterator.hasNext())
		{
			FileRecord record = (FileRecord)iterator.next();
			if (!immediate.booleanValue())
			{
				if (ImageSize.small.equals(record.type))
				{
					// Small and big records keep their file name only when a stored name or og is
					// present; otherwise the name is blanked before storing.
					if ("" == storedName)
					{
						record.fileName = "";
						smallName = "";
					}
					else
					{
						smallName = record.fileName;
					}
				}
				if (ImageSize.big.equals(record.type))
				{
					if ("" == og)
					{
						record.fileName = "";
						bigName = "";
					}
					else
					{
						bigName = record.fileName;
					}
				}
			}
			// match other records of the same user and file type
			whereClause = whereClause + " or ( _id<>" + record.rowId + " and ui=" + record.userId + " and ft='" + record.type.toString() + "')";
		}
		if (whereClause != " _id=-10 ")
		{
			String selectSql = "select _id,fn from " + FileRecord.tableName + " where " + whereClause;
			Cursor cursor = AppContext.getDatabase().rawQuery(selectSql);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					ArrayList fileNames = new ArrayList();
					StringBuilder ids = new StringBuilder();
					// ids starts with -1 so the in list is never empty; rows 12 and 15 give
					// "-1,12,15".
					ids.append("-1");
					do
					{
						fileNames.add(cursor.getString(1));
						ids.append(",").append(cursor.getString(0));
					}
					while (cursor.moveToNext());
					cursor.close();
					FileRecord.runCleanup("", fileNames, "");
					String deleteSql = "delete from  " + FileRecord.tableName + " where  _id in (" + ids.toString() + ")";
					AppContext.getDatabase().execSql(deleteSql);
				}
				CursorUtils.closeCursor(cursor);
			}
		}
		FileRecord.storeRecords(owner, items, immediate);
		if (immediate.booleanValue())
		{
			if (pending != null)
				FileRecord.startUploader(pending);
		}
		else
		{
			FileRecord.runCleanup(storedName, new ArrayList(), smallName);
			FileRecord.runCleanup(og, new ArrayList(), bigName);
		}
		// items is cleared after storing, so the same SyncBatch can be filled and flushed again.
		if (items != null)
			items.clear();
	}
}
