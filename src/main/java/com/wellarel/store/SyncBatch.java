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

	public SyncBatch(FileRecord paramFileRecord)
	{
		owner = paramFileRecord;
		pending = null;
		items = new ArrayList();
		og = "";
		immediate = Boolean.valueOf(true);
	}

	public final void flush()
	{
		String str2;
		// The "" checks here and below compare references, not contents, so only the shared empty
		// literal counts as empty; an equal string built at run time takes the other branch.
		if ((!immediate.booleanValue()) && (og != ""))
			str2 = FileRecord.findNameForUser(og);
		else
			str2 = "";

		// " _id=-10 " is a seed clause so every record can be joined with " or (...)"; the query
		// runs only if at least one record was appended.
		String str1 = " _id=-10 ";
		String str4 = "";
		String str5 = "";
		Iterator localIterator = items.iterator();
		while (localIterator.hasNext())
		{
			FileRecord localFileRecord = (FileRecord)localIterator.next();
			if (!immediate.booleanValue())
			{
				if (ImageSize.small.equals(localFileRecord.type))
				{
					if ("" == str2)
					{
						localFileRecord.fileName = "";
						str4 = "";
					}
					else
					{
						str4 = localFileRecord.fileName;
					}
				}
				if (ImageSize.big.equals(localFileRecord.type))
				{
					if ("" == og)
					{
						localFileRecord.fileName = "";
						str5 = "";
					}
					else
					{
						str5 = localFileRecord.fileName;
					}
				}
			}
			// match other records of the same user and file type
			str1 = str1 + " or ( _id<>" + localFileRecord.rowId + " and ui=" + localFileRecord.userId + " and ft='" + localFileRecord.type.toString() + "')";
		}
		if (str1 != " _id=-10 ")
		{
			String localString = "select _id,fn from " + FileRecord.tableName + " where " + str1;
			Cursor localCursor = AppContext.getDatabase().rawQuery(localString);
			if (localCursor != null)
			{
				if (localCursor.moveToFirst())
				{
					ArrayList localArrayList = new ArrayList();
					StringBuilder localStringBuilder = new StringBuilder();
					// The "-1" seed keeps the in (...) list valid before any id is added, e.g. ids
					// 7 and 9 give "-1,7,9".
					localStringBuilder.append("-1");
					do
					{
						localArrayList.add(localCursor.getString(1));
						localStringBuilder.append(",").append(localCursor.getString(0));
					}
					while (localCursor.moveToNext());
					localCursor.close();
					// The file names of the matched rows are passed for cleanup before those rows
					// are deleted from the table.
					FileRecord.runCleanup("", localArrayList, "");
					String str6 = "delete from  " + FileRecord.tableName + " where  _id in (" + localStringBuilder.toString() + ")";
					AppContext.getDatabase().execSql(str6);
				}
				CursorUtils.closeCursor(localCursor);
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
			// Only in deferred mode: leftovers are cleared for the resolved name and for og, with
			// the kept small and big file names passed along.
			FileRecord.runCleanup(str2, new ArrayList(), str4);
			FileRecord.runCleanup(og, new ArrayList(), str5);
		}
		// The batch is emptied after each flush, so items added later are not uploaded a second
		// time.
		if (items != null)
			items.clear();
	}
}
