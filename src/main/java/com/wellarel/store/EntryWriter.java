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
	 * Builds the column values for one Note. _id is written only when isNew is true. sourceId and
	 * userId are written only when positive, so an update keeps the stored values.
	 */
	private static ContentValues toValues(Note note, Boolean isNew)
	{
		ContentValues localContentValues = new ContentValues();
		if (isNew.booleanValue())
			localContentValues.put("_id", Long.valueOf(note.rowId));

		if (note.sourceId > 0L)
			localContentValues.put("si", Long.valueOf(note.sourceId));

		if (note.body != null)
			localContentValues.put("bd", note.body);

		if (note.userId > 0L)
			localContentValues.put("ui", Long.valueOf(note.userId));

		if (note.content != null)
			localContentValues.put("ct", note.content);

		if (note.sender != null)
			localContentValues.put("sun", note.sender);

		if (note.shortText != null)
			localContentValues.put("sh", note.shortText);

		// pi is always written, so the default -1 overwrites a stored parent.
		localContentValues.put("pi", Long.valueOf(note.parentId));
		return localContentValues;
	}

	/**
	 * Upserts each note by _id and skips rows with an id of zero or less. The list is cleared
	 * afterwards, so a second call writes nothing.
	 */
	public final void saveAll()
	{
		if (items != null)
		{
			Iterator localIterator1 = items.iterator();
			while (localIterator1.hasNext())
			{
				Note localNote = (Note)localIterator1.next();
				if (localNote.rowId <= 0L)
					continue;
				String[] arrayOfString = new String[1];
				arrayOfString[0] = String.valueOf(localNote.rowId);
				Cursor localCursor = AppContext.getDatabase().query(Note.TABLE, new String[] { "_id" }, "_id=?", arrayOfString);

				if (localCursor != null)
				{
					if (localCursor.moveToFirst())
					{
						localCursor.close();
						String str = Note.TABLE;
						ContentValues localContentValues = toValues(localNote, Boolean.valueOf(false));
						String[] arrayOfString2 = new String[1];
						arrayOfString2[0] = String.valueOf(localNote.rowId);
						AppContext.getDatabase().update(str, localContentValues, "_id=?", arrayOfString2);
						continue;
					}
					localCursor.close();
					AppContext.getDatabase().insert(Note.TABLE, toValues(localNote, Boolean.valueOf(true)));
				}
			}
			if (items != null)
				items.clear();
		}
	}
}
