/*
 * Upserts Note rows. saveAll walks items and looks up each note that has a positive rowId in
 * Note.TABLE. It updates the row when one is found and inserts it otherwise, then empties the
 * list. toValues builds the column map for both paths.
 */
package com.wellarel.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellarel.util.AppContext;

import java.util.Iterator;
import java.util.List;

final class EntryWriter
{
	public List items = null;

	/**
	 * Only non-null strings and ids above zero are put, so an update leaves those columns as
	 * stored. _id is set only for inserts, while pi is always written, even when it is -1.
	 */
	private static ContentValues toValues(Note note, Boolean isNew)
	{
		ContentValues values = new ContentValues();
		if (isNew.booleanValue())
			values.put("_id", Long.valueOf(note.rowId));

		if (note.sourceId > 0L)
			values.put("si", Long.valueOf(note.sourceId));

		if (note.body != null)
			values.put("bd", note.body);

		if (note.userId > 0L)
			values.put("ui", Long.valueOf(note.userId));

		if (note.content != null)
			values.put("ct", note.content);

		if (note.sender != null)
			values.put("sun", note.sender);

		if (note.shortText != null)
			values.put("sh", note.shortText);

		values.put("pi", Long.valueOf(note.parentId));
		return values;
	}

	public final void saveAll()
	{
		if (items != null)
		{
			Iterator iterator = items.iterator();
			while (iterator.hasNext())
			{
				Note note = (Note)iterator.next();
				// Notes without a positive rowId are skipped, since both the lookup and the update
				// key on _id.
				if (note.rowId <= 0L)
					continue;
				String[] queryArgs = new String[1];
				queryArgs[0] = String.valueOf(note.rowId);
				Cursor cursor = AppContext.getDatabase().query(Note.TABLE, new String[] { "_id" }, "_id=?", queryArgs);

				if (cursor != null)
				{
					if (cursor.moveToFirst())
					{
						cursor.close();
						String table = Note.TABLE;
						ContentValues values = toValues(note, Boolean.valueOf(false));
						String[] updateArgs = new String[1];
						updateArgs[0] = String.valueOf(note.rowId);
						AppContext.getDatabase().update(table, values, "_id=?", updateArgs);
						continue;
					}
					// No row with this _id exists, so the note is inserted with its own rowId as
					// _id. A null cursor leaves the note unwritten.
					cursor.close();
					AppContext.getDatabase().insert(Note.TABLE, toValues(note, Boolean.valueOf(true)));
				}
			}
			if (items != null)
				items.clear();
		}
	}
}
