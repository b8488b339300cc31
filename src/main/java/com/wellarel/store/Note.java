/*
 * Note rows in TABLE are keyed by _id and grouped by source id (si); static helpers read, delete
 * and save them. Reads go through buildQuery, which left-joins the friend and file tables, and
 * fromCursor, which maps each row to a Note. save hands a list to EntryWriter, either directly or
 * on a WorkerThread.
 */
package com.wellarel.store;

import android.database.Cursor;

import com.wellarel.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public final class Note
{
	public static String TABLE = "sry";

	public String body;

	public String content;

	public long rowId = -1L;

	public long sourceId = -1L;

	public long userId = -1L;

	public String sender;

	public long parentId = -1L;

	public String shortText;

	public String fileName;

	/**
	 * Returns the highest _id for the given si as text. It returns "-1" when the cursor is null or
	 * empty, or when max yields null because no rows match.
	 */
	public static String maxIdFor(String paramString)
	{
		Cursor localCursor = AppContext.getDatabase().query(TABLE, new String[] { "max(_id)" }, "si=?", new String[] { String.valueOf(paramString) });
		String str = "-1";
		if (localCursor != null)
		{
			if (localCursor.moveToFirst())
				str = localCursor.getString(0);
			localCursor.close();
		}
		if ((str == null) || ("".equals(str)))
			str = "-1";
		return str;
	}

	/**
	 * Returns a list in every case, empty for a null or empty cursor, and closes the cursor.
	 */
	private static List fromCursor(Cursor localCursor)
	{
		ArrayList localArrayList = new ArrayList();
		if (localCursor != null) {
			if (localCursor.moveToFirst()){
				do {
					Note localNote = new Note();
					localNote.rowId = localCursor.getLong(localCursor
							.getColumnIndex("_id"));
					localNote.sourceId = localCursor.getLong(localCursor
							.getColumnIndex("si"));
					localNote.body = localCursor.getString(localCursor
							.getColumnIndex("bd"));
					localNote.userId = localCursor.getLong(localCursor
							.getColumnIndex("ui"));
					localNote.content = localCursor.getString(localCursor
							.getColumnIndex("ct"));
					localNote.parentId = localCursor.getLong(localCursor
							.getColumnIndex("pi"));
					localNote.shortText = localCursor.getString(localCursor
							.getColumnIndex("sh"));
					String str3 = localCursor.getString(localCursor
							.getColumnIndex("ie"));
					// sender falls back in order: ie, then ne from the friend join, then the
					// stored sun column.
					if ((str3 != null) && (!str3.equals(""))) {
						localNote.sender = str3;
					} else {
						localNote.sender = localCursor.getString(localCursor
								.getColumnIndex("ne"));
					}
	
					if ((localNote.sender == null) || (localNote.sender
							.equals(""))) {
						localNote.sender = localCursor.getString(localCursor
								.getColumnIndex("sun"));
					}
					localNote.fileName = localCursor.getString(localCursor
							.getColumnIndex("fn"));
					localArrayList.add(localNote);
				} while (localCursor.moveToNext());
			}
			localCursor.close();
		}
		return (List) localArrayList;
	}

	/**
	 * Returns null for ids of zero or less; otherwise it returns all notes of that source, newest
	 * ct first.
	 */
	public static List listBySource(Long paramLong)
	{
		if (paramLong.longValue() > 0L)
			return fromCursor(AppContext.getDatabase().rawQuery(buildQuery(paramLong.longValue(), 0L)));
		return null;
	}

	/**
	 * With the flag true, the write runs on a new WorkerThread and this returns at once. In both
	 * cases EntryWriter clears the passed list after writing it.
	 */
	public static void save(List paramList, boolean paramBoolean)
	{
		EntryWriter localEntryWriter = new EntryWriter();
		localEntryWriter.items = paramList;
		if (paramBoolean)
		{
			WorkerThread localWorkerThread = new WorkerThread(localEntryWriter);
			localWorkerThread.start();
			return;
		}
		localEntryWriter.saveAll();
	}

	public static boolean deleteOne(long paramLong1, long paramLong2)
	{
		// Deletes by both si and _id. The parent's rc count is lowered only when execSql reports
		// success.
		if (AppContext.getDatabase().execSql("delete from " + TABLE + " where si =" + paramLong1 + " and _id=" + paramLong2))
		{
			// The rc>0 condition keeps the count from going below zero. For example, rc 1 becomes
			// 0, and a later delete leaves it at 0.
			StringBuilder localStringBuilder = new StringBuilder("update ").append(PostRecord.table).append(" set ").append("rc").append("=").append("rc").append("-1").append(" where ").append("_id").append(" =").append(paramLong1).append(" and ").append("rc").append(">0");

			AppContext.getDatabase().execSql(localStringBuilder.toString());
			return true;
		}
		return false;
	}

	/**
	 * Returns the first note matched by _id, or null for an id of zero or less or when nothing
	 * matches.
	 */
	public static Note findById(Long paramLong)
	{
		Note localObject;
		if (paramLong.longValue() <= 0L)
		{
			localObject = null;
		}
		else
		{
			List localList = fromCursor(AppContext.getDatabase().rawQuery(buildQuery(0L, paramLong.longValue())));
			if ((localList != null) && (localList.size() > 0))
				localObject = (Note) localList.get(0);
			else
				localObject = null;
		}
		return localObject;
	}

	/**
	 * A positive second argument filters by _id; otherwise a positive first argument filters by
	 * si.
	 */
	private static String buildQuery(long paramLong1, long paramLong2)
	{
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("select ").append("s1").append(".*,").append(com.wellarel.store.FileRecord.tableName).append(".").append("fn").append(" as fn,").append(com.wellarel.store.FriendRecord.TABLE_NAME).append(".").append("ne").append(" as ne ,").append(com.wellarel.store.FriendRecord.TABLE_NAME).append(".").append("ie").append(" as ie ");
		localStringBuilder.append("from").append(" ").append(TABLE).append(" as ").append("s1").append(" left join ").append(com.wellarel.store.FriendRecord.TABLE_NAME).append(" on ").append(com.wellarel.store.FriendRecord.TABLE_NAME).append(".").append("fi").append("=").append("s1").append(".").append("ui").append(" left join ");
		localStringBuilder.append(com.wellarel.store.FileRecord.tableName).append(" on ").append(com.wellarel.store.FileRecord.tableName).append(".").append("ui").append("=").append("s1").append(".").append("ui").append("  ").append(" where ");
		if (paramLong2 > 0L)
			localStringBuilder.append("s1").append(".").append("_id").append("=").append(paramLong2);
		else if (paramLong1 > 0L)
			localStringBuilder.append("s1").append(".").append("si").append("=").append(paramLong1);
		// Grouping by _id keeps one row per note even when the left joins match several friend or
		// file rows.
		localStringBuilder.append(" group by ").append("s1").append(".").append("_id").append(" ");
		localStringBuilder.append(" order by ").append("s1").append(".").append("ct").append(" desc ");
		return localStringBuilder.toString();
	}

	/**
	 * Returns false without deleting if any part of the comma list is not a number.
	 */
	public static boolean deleteBySources(String paramString)
	{
		String ids;
		try
		{
			ids = toIdList(paramString);
		}
		catch (RuntimeException e)
		{
			return false;
		}
		return AppContext.getDatabase().execSql("delete from " + TABLE + " where si in (" + ids + " )");
	}

	/**
	 * Each part is trimmed and parsed as a long, so "3, 8" gives "3,8", and a non-numeric part
	 * throws.
	 */
	private static String toIdList(String paramString)
	{
		StringBuilder localStringBuilder = new StringBuilder();
		for (String part : paramString.split(","))
		{
			if (localStringBuilder.length() > 0)
				localStringBuilder.append(",");
			localStringBuilder.append(Long.parseLong(part.trim()));
		}
		return localStringBuilder.toString();
	}
}
