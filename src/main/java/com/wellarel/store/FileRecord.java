/*
 * Stores per-user image file rows in the "hpo" table, matched by user id plus ImageSize type, and
 * keeps the files in the FileCategory.UserHead folder in step. addFiles builds small and big
 * records from one path and keeps only those that refreshFileRecord says must be stored.
 * upsertAll, storeRecords and uploadPending then insert or update the rows, returning or reporting
 * row ids. When a stored file name is replaced, the old file is deleted, and reportEvents and
 * uploadPending queue records on one lazily created AsyncSender. upload passes a list to a
 * SyncBatch, either on a new thread or inline.
 */
package com.wellarel.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellarel.convert.FileCategory;
import com.wellarel.util.LocalDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FileRecord
{
	/**
	 * Every query and statement in this class reads this field, and it is not final, so a change
	 * affects all of them.
	 */
	public static String tableName = "hpo";
	public long rowId;
	public long userId;
	public String fileName;
	public String location;
	/**
	 * Together with userId this forms the key that lookups, updates and deletes match on, so two
	 * records with the same user and type share one row.
	 */
	public ImageSize type;
	private int fileSize;
	/**
	 * -1 means unset; only positive values are written as "oi", and a positive fileSize is needed
	 * before "fs" is written.
	 */
	private long originId;
	/**
	 * Supplies the source path that cleanupFiles moves into the UserHead folder; while it is null,
	 * cleanupFiles and startUploader do nothing.
	 */
	com.wellarel.util.ZipFileHelper uploader;
	private FileRecord parent;
	private boolean pending;
	private boolean paused;
	private boolean finished;

	/**
	 * Created on first use inside the synchronized downloader(), so concurrent first calls still
	 * build only one instance.
	 */
	private static com.wellarel.config.AsyncSender downloader;

	/**
	 * 下载文件后通知后台服务的队列
	 */
	static synchronized com.wellarel.config.AsyncSender downloader()
	{
		if (downloader == null)
			downloader = new com.wellarel.config.AsyncSender(com.wellarel.util.AppContext.app);
		return downloader;
	}

	/**
	 * rowId, userId and originId start at -1, so the positive checks in toContentValues and the
	 * savers treat a new record as unset; fileName stays null until it is assigned.
	 */
	public FileRecord()
	{
		this.rowId = -1;
		this.userId = -1;
		this.location = "";
		this.type = ImageSize.small;
		this.originId = -1;
		this.uploader = null;
		this.parent = null;
		this.pending = false;
		this.paused = false;
		this.finished = false;
	}

	/**
	 * Unset fields are left out, so an update changes only what the record carries. "_id" and "il"
	 * are never written here, so location is not stored by this method. "ft" is written only when
	 * fileName is non-null, so a record without a name keeps the stored type.
	 */
	public static ContentValues toContentValues(FileRecord paramFileRecord)
	{
		ContentValues localContentValues = new ContentValues();
		if (paramFileRecord.fileName != null)
			localContentValues.put("fn", paramFileRecord.fileName);
		if (paramFileRecord.fileName != null)
			localContentValues.put("ft", String.valueOf(paramFileRecord.type));
		if (paramFileRecord.userId > 0)
			localContentValues.put("ui", Long.valueOf(paramFileRecord.userId));
		if (paramFileRecord.fileSize > 0)
			localContentValues.put("fs", Integer.valueOf(paramFileRecord.fileSize));
		if (paramFileRecord.originId > 0)
			localContentValues.put("oi", Long.valueOf(paramFileRecord.originId));
		return localContentValues;
	}

	/**
	 * Same column list as the projection in queryByUser, given as one comma-separated string.
	 */
	public static String getColumns()
	{
		return "_id,ui,fn,ft,fs,oi,il";
	}

	/**
	 * Inserts or updates each record that has a positive rowId, matching on "ui" and "ft", and
	 * returns the ids of written records joined by commas, for example "12,15". When paramBoolean
	 * is true, the record's file is moved in through paramFileRecord's uploader. Otherwise, after
	 * an update, the file under the previously stored name is deleted through cleanupAll.
	 */
	static String storeRecords(FileRecord paramFileRecord, List paramList, Boolean paramBoolean)
	{
		StringBuilder localStringBuilder = new StringBuilder();
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext())
		{
			FileRecord localFileRecord = (FileRecord)localIterator.next();
			// Records without a positive row id are skipped, because that id is the value reported
			// back.
			if (localFileRecord.rowId <= 0L)
				continue;
			String[] arrayOfString = new String[] { String.valueOf(localFileRecord.userId), String.valueOf(localFileRecord.type.toString()) };
			Cursor localCursor = com.wellarel.util.AppContext.getDatabase().query(tableName, new String[] { "fn" }, "ui=? and ft=?", arrayOfString);
			if (localCursor == null)
				continue;
			if (localCursor.moveToFirst())
			{
				// The old name is read before the cursor is closed, because it is needed after the
				// update to remove the replaced file.
				String str1 = localCursor.getString(0);
				localCursor.close();
				LocalDatabase localLocalDatabase = com.wellarel.util.AppContext.getDatabase();
				String[] arrayOfString2 = new String[] { String.valueOf(localFileRecord.userId), String.valueOf(localFileRecord.type.toString()) };
				// The id is added only if the update changed at least one row; the file handling
				// below runs in either case.
				if (localLocalDatabase.update(tableName, toContentValues(localFileRecord), "ui=? and ft=?", arrayOfString2) > 0)
				{
					if (localStringBuilder.length() > 0)
						localStringBuilder.append(",");
					localStringBuilder.append(localFileRecord.rowId);
				}
				if (paramBoolean)
				{
					paramFileRecord.cleanupFiles(new String[0], localFileRecord.fileName);
					continue;
				}
				List localList = new ArrayList();
				localList.add(str1);
				// The empty source and target names make cleanupAll skip its rename step, so only
				// the old file is deleted.
				cleanupAll("", localList, "");
				continue;
			}
			// No row for this user and type exists, so the record is inserted, and its id is
			// reported only if the insert returns a positive row id.
			localCursor.close();
			LocalDatabase localLocalDatabase1 = com.wellarel.util.AppContext.getDatabase();
			if (localLocalDatabase1.insert(tableName, toContentValues(localFileRecord)) > 0L)
			{
				if (localStringBuilder.length() > 0)
					localStringBuilder.append(",");
				localStringBuilder.append(localFileRecord.rowId);
				if (paramBoolean)
					paramFileRecord.cleanupFiles(new String[0], localFileRecord.fileName);
			}
		}
		return localStringBuilder.toString();
	}

	/**
	 * Returns the stored fn for user paramString1. When several rows match, ordering by "ft"
	 * descending returns the one whose type text sorts last. A null cursor or no match gives "".
	 */
	public static String findFileName(String paramString1, String paramString2)
	{
		String str1 = "select fn from " + tableName + " where ui=" + paramString1;
		// A null or empty type does not narrow the query, so any type matches.
		if ((paramString2 != null) && (!"".equals(paramString2)))
			str1 = str1 + " and ft='" + escapeSql(paramString2) + "'";
		str1 = str1 + " order by ft desc";
		Cursor localCursor = com.wellarel.util.AppContext.getDatabase().rawQuery(str1);
		String str2 = "";
		if (localCursor != null)
		{
			if (localCursor.moveToFirst())
				str2 = localCursor.getString(0);
			localCursor.close();
		}
		return str2;
	}

	// doubles single quotes so the value can be placed inside an SQL string literal
	private static String escapeSql(String paramString)
	{
		if (paramString == null)
			return null;
		return paramString.replace("'", "''");
	}

	/**
	 * Same as upsertAll, including the clearing of paramList.
	 */
	public static String saveAll(List paramList)
	{
		return upsertAll(paramList);
	}

	/**
	 * Returns the fileName of the first record whose type equals paramImageSize, as it is, which
	 * may be null. A null or empty list, or no match, gives "".
	 */
	public static String findNameByType(List paramList, ImageSize paramImageSize)
	{
		if ((paramList != null) && (paramList.size() > 0))
		{
			Iterator localIterator = paramList.iterator();
			while (localIterator.hasNext())
			{
				FileRecord localFileRecord = (FileRecord)localIterator.next();
				if (!localFileRecord.type.equals(paramImageSize))
					continue;
				return localFileRecord.fileName;
			}
		}
		return "";
	}

	public static List queryByUser(String paramString)
	{
		// The user id is bound as the one value for "ui in(?)", and " ft" is passed as the
		// grouping argument of queryGroupBy.
		Cursor localCursor = com.wellarel.util.AppContext.getDatabase().queryGroupBy(tableName, new String[] { "_id", "ui", "fn", "ft", "fs", "oi", "il" }, "ui in(?)", new String[] { paramString }, " ft");
		ArrayList localArrayList = new ArrayList();
		if (localCursor != null)
		{
			String[] arrayOfString = localCursor.getColumnNames();
			if (localCursor.moveToFirst())
			{
				do
				{
					FileRecord localFileRecord = new FileRecord();
					// Each column is read by its name, so the projection order does not matter;
					// columns with other names are ignored and keep the constructor defaults.
					int i = arrayOfString.length;
					int k = 0;
					while (k < i)
					{
						String str1 = arrayOfString[k];
						if (str1 != null)
						{
							if (str1.equals("_id"))
								localFileRecord.rowId = localCursor.getLong(localCursor.getColumnIndex(str1));
							else if (str1.equals("fn"))
								localFileRecord.fileName = localCursor.getString(localCursor.getColumnIndex(str1));
							else if (str1.equals("il"))
								localFileRecord.location = localCursor.getString(localCursor.getColumnIndex(str1));
							else if (str1.equals("ft"))
							{
								String str2 = localCursor.getString(localCursor.getColumnIndex(str1));
								// The stored type text is turned back into an ImageSize through
								// ImageSize.fromName.
								ImageSize localImageSize = ImageSize.fromName(str2);
								localFileRecord.type = localImageSize;
							}
							else if (str1.equals("ui"))
								localFileRecord.userId = localCursor.getLong(localCursor.getColumnIndex(str1));
							else if (str1.equals("fs"))
								localFileRecord.fileSize = localCursor.getInt(localCursor.getColumnIndex(str1));
							else if (str1.equals("oi"))
								localFileRecord.originId = localCursor.getLong(localCursor.getColumnIndex(str1));
						}
						k += 1;
					}
					// One record is added for each row, whatever columns it had.
					localArrayList.add(localFileRecord);
				}
				while (localCursor.moveToNext());
			}
			localCursor.close();
		}
		return localArrayList;
	}

	public static void addFilesForUser(long paramLong, String paramString, List paramList)
	{
		// Mode 0 asks addFiles for both the small and the big record.
		addFiles(paramLong, paramString, paramList, 0);
	}

	/**
	 * Mode 0 builds both records, 1 only the small, 2 only the big, and any other value none. A
	 * record is appended to paramList only when refreshFileRecord returns true, so an image whose
	 * name is stored and whose file exists adds nothing. Nothing happens for a null or empty path
	 * or a user id of zero or less.
	 */
	public static void addFiles(long paramLong, String paramString, List paramList, int paramInt)
	{
		if ((paramString != null) && (!"".equals(paramString)) && (paramLong > 0))
		{
			if ((paramInt == 0) || (paramInt == 1))
			{
				FileRecord localFileRecord2 = new FileRecord();
				localFileRecord2.userId = paramLong;
				localFileRecord2.location = paramString;
				String str1 = com.wellarel.util.AppUtils.substringAfterLast(paramString, "/");
				localFileRecord2.fileName = str1;
				ImageSize localImageSize = ImageSize.small;
				localFileRecord2.type = localImageSize;
				ImageSize localImageSize2 = ImageSize.small;
				boolean bool2 = refreshFileRecord(str1, paramLong, localImageSize2);
				if (bool2)
					paramList.add(localFileRecord2);
			}
			if ((paramInt == 0) || (paramInt == 2))
			{
				FileRecord localFileRecord1 = new FileRecord();
				localFileRecord1.userId = paramLong;
				// The big path is derived from the small path through renameImagePath, and the big
				// file name is cut from that derived location, not from paramString.
				String str2 = com.wellarel.convert.StoragePaths.renameImagePath(paramString, com.wellarel.convert.ImageSize.Small, com.wellarel.convert.ImageSize.Big);
				localFileRecord1.location = str2;
				String str3 = com.wellarel.util.AppUtils.substringAfterLast(localFileRecord1.location, "/");
				localFileRecord1.fileName = str3;
				ImageSize localImageSize1 = ImageSize.big;
				localFileRecord1.type = localImageSize1;
				ImageSize localImageSize3 = ImageSize.big;
				boolean bool1 = refreshFileRecord(str3, paramLong, localImageSize3);
				if (bool1)
					paramList.add(localFileRecord1);
			}
		}
	}

	static void runCleanup(String paramString1, List paramList, String paramString2)
	{
		// Package-level access to cleanupAll with the same arguments.
		cleanupAll(paramString1, paramList, paramString2);
	}

	public static void reportTag(List paramList, int paramInt, String paramString)
	{
		// Queues each record with paramInt under the key "event_tag".
		reportEvents(paramList, paramInt, "event_tag", paramString);
	}

	public static void reportEvents(List paramList, int paramInt, String paramString1, String paramString2)
	{
		// Queues one request per record on the shared downloader. The keys uid, type, id,
		// paramString1 and name are paired in order with the user id, type, row id, paramInt and
		// file name. paramString2 and the record's location are passed along with "url" and
		// "path".
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext())
		{
			FileRecord localFileRecord = (FileRecord)localIterator.next();
			String str1 = String.valueOf(localFileRecord.userId);
			String str2 = String.valueOf(localFileRecord.type.toString());
			String str3 = String.valueOf(localFileRecord.rowId);
			String str4 = String.valueOf(paramInt);
			String str5 = localFileRecord.fileName;
			downloader().enqueue(paramString2, new String[] { "uid", "type", "id", paramString1, "name" }, new String[] { str1, str2, str3, str4, str5 }, "url", "path", localFileRecord.location);
		}
	}

	/**
	 * Moves the file named paramString from the uploader's path into UserHead, then deletes each
	 * name in paramArrayOfString that exists under UserHead. Nothing happens without an uploader,
	 * and an exception ends the work without being reported, so later names may stay in place.
	 */
	private void cleanupFiles(String[] paramArrayOfString, String paramString)
	{
		com.wellarel.util.ZipFileHelper localZipFileHelper = this.uploader;
		try
		{
			if (localZipFileHelper != null)
			{
				int i;
				int j;
				// The move runs only when the name is non-empty and the source file exists.
				if ((!paramString.equals("")) && (com.wellarel.convert.AppUtils.isExistingFile(this.uploader.getFilePath(paramString))))
				{
					String str1 = this.uploader.getFilePath(paramString);
					String str2 = com.wellarel.convert.StoragePaths.getFilePath(FileCategory.UserHead, paramString);
					com.wellarel.convert.AppUtils.renameFile(str1, str2);
				}
				i = paramArrayOfString.length;
				j = 0;
				while (j < i)
				{
					String str3 = paramArrayOfString[j];
					FileCategory localFileCategory = FileCategory.UserHead;
					String str4 = com.wellarel.convert.StoragePaths.getFilePath(localFileCategory, str3);
					if (com.wellarel.convert.AppUtils.isExistingFile(str4))
					{
						FileCategory localFileCategory2 = FileCategory.UserHead;
						String str5 = com.wellarel.convert.StoragePaths.getFilePath(localFileCategory2, str3);
						com.wellarel.convert.AppUtils.deleteDir(str5);
					}
					j += 1;
				}
			}
		}
		catch (Exception localException)
		{
		}
	}

	public static boolean updateFileName(String paramString, long paramLong, ImageSize paramImageSize)
	{
		// Sets "fn" for one user and type with a raw statement; the name is quoted through
		// escapeSql, and the method returns what execSql reports.
		String str = "update " + tableName + " set fn='" + escapeSql(paramString) + "' where ui=" + String.valueOf(paramLong) + " and ft='" + paramImageSize.toString() + "'";
		return com.wellarel.util.AppContext.getDatabase().execSql(str);
	}

	public static String findNameForUser(String paramString)
	{
		// No type filter, so the name of the type whose text sorts last is returned.
		return findFileName(paramString, null);
	}

	/**
	 * For each record, reads the stored "fn" by "ui" and "ft". If a row exists and its name
	 * differs, the row is updated and the old file is deleted from UserHead; if the names match,
	 * nothing is written or reported. If no row exists, the record is inserted. Returns the
	 * written ids joined by commas and clears paramList at the end.
	 */
	public static String upsertAll(List paramList)
	{
		StringBuilder localStringBuilder = new StringBuilder();
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext())
		{
			FileRecord localFileRecord = (FileRecord)localIterator.next();
			String str1 = "select fn from " + tableName + " where ui=" + String.valueOf(localFileRecord.userId) + " and ft='" + localFileRecord.type.toString() + "'";
			Cursor localCursor = com.wellarel.util.AppContext.getDatabase().rawQuery(str1);
			if (localCursor == null)
				continue;
			if (localCursor.moveToFirst())
			{
				String str2 = localCursor.getString(0);
				localCursor.close();
				// A null stored or new name counts as unchanged, so there is no update and no
				// delete.
				if ((str2 != null) && (localFileRecord.fileName != null) && (!str2.equals(localFileRecord.fileName)))
				{
					LocalDatabase localLocalDatabase = com.wellarel.util.AppContext.getDatabase();
					String str3 = tableName;
					ContentValues localContentValues = toContentValues(localFileRecord);
					String[] arrayOfString = new String[2];
					arrayOfString[0] = String.valueOf(localFileRecord.userId);
					arrayOfString[1] = String.valueOf(localFileRecord.type.toString());
					int m = localLocalDatabase.update(str3, localContentValues, "ui=? and ft=?", arrayOfString);
					if (m > 0)
					{
						int n = localStringBuilder.length();
						if (n > 0)
							localStringBuilder.append(",");
						long l = localFileRecord.rowId;
						localStringBuilder.append(l);
					}
					// The old file is deleted even if the update changed no row.
					com.wellarel.convert.AppUtils.deleteDir(com.wellarel.convert.StoragePaths.getFilePath(FileCategory.UserHead, str2));
				}
				continue;
			}
			localCursor.close();
			// The reported value is the record's rowId, not the id returned by insert; for
			// example, a record with rowId -1 adds "-1" to the result.
			long l = com.wellarel.util.AppContext.getDatabase().insert(tableName, toContentValues(localFileRecord));
			if (l > 0L)
			{
				int i1 = localStringBuilder.length();
				if (i1 > 0)
					localStringBuilder.append(",");
				long l1 = localFileRecord.rowId;
				localStringBuilder.append(l1);
			}
		}
		paramList.clear();
		return localStringBuilder.toString();
	}

	public static void addFilesCopy(long paramLong, String paramString, List paramList, int paramInt)
	{
		addFiles(paramLong, paramString, paramList, paramInt);
	}

	static void startUploader(FileRecord paramFileRecord)
	{
		// pathMode is set to PathKind.ALL before the background run starts, so the run sees it;
		// without an uploader nothing happens.
		if (paramFileRecord.uploader != null)
		{
			paramFileRecord.uploader.pathMode = com.wellarel.util.PathKind.ALL;
			paramFileRecord.uploader.runInBackground();
		}
	}

	/**
	 * Moves paramString1 into UserHead under the name paramString2, unless that name is empty or
	 * the source is missing. Then deletes each listed name for which getCheckedPath returns
	 * non-null. Any exception ends the work without being reported.
	 */
	private static void cleanupAll(String paramString1, List paramList, String paramString2)
	{
		try
		{
			Iterator localIterator;
			if ((!"".equals(paramString2)) && (com.wellarel.convert.AppUtils.isExistingFile(paramString1)))
			{
				FileCategory localFileCategory = FileCategory.UserHead;
				String str1 = com.wellarel.convert.StoragePaths.getFilePath(localFileCategory, paramString2);
				com.wellarel.convert.AppUtils.renameFile(paramString1, str1);
			}
			localIterator = paramList.iterator();
			while (true)
			{
				boolean bool = localIterator.hasNext();
				if (!bool)
					break;
				String str2 = (String)localIterator.next();
				FileCategory localFileCategory = FileCategory.UserHead;
				if (com.wellarel.convert.StoragePaths.getCheckedPath(localFileCategory, str2, true) != null)
				{
					FileCategory localFileCategory2 = FileCategory.UserHead;
					String str3 = com.wellarel.convert.StoragePaths.getFilePath(localFileCategory2, str2);
					com.wellarel.convert.AppUtils.deleteDir(str3);
				}
			}
		}
		catch (Exception localException)
		{
		}
	}

	/**
	 * Returns false for a null or empty name, or when the stored name equals it and
	 * getUserHeadPath finds the file; otherwise it returns true. If a row exists but differs or
	 * its file is gone, that row is deleted first so the caller can insert a fresh one. Example:
	 * stored "a.jpg" and new "b.jpg" give a delete and then true, while no row gives true without
	 * a delete.
	 */
	private static boolean refreshFileRecord(String paramString, long paramLong, ImageSize paramImageSize)
	{
		boolean bool1;
		// i marks that a delete is needed and j holds the result; j starts at 1, so no row or a
		// null cursor still returns true.
		int i = 0;
		int j = 1;
		if ((paramString != null) && (!"".equals(paramString)))
		{
			String str1 = "select fn from " + tableName + " where ft='" + paramImageSize.toString() + "'" + " and ui=" + paramLong;
			Cursor localCursor = com.wellarel.util.AppContext.getDatabase().rawQuery(str1);
			if (localCursor != null)
			{
				boolean bool2 = localCursor.moveToFirst();
				if (bool2)
				{
					String str2 = localCursor.getString(0);
					if ((str2 != null) && (!"".equals(str2)) && (paramString.equals(str2))
							&& (com.wellarel.convert.StoragePaths.getUserHeadPath(paramString, false) != null))
					{
						i = 0;
						j = 0;
					}
					else
					{
						i = 1;
						j = 1;
					}
				}
				localCursor.close();
			}
			if (i == 1)
			{
				String str5 = "delete from " + tableName + " where ft='" + paramImageSize.toString() + "'" + " and ui=" + paramLong;
				com.wellarel.util.AppContext.getDatabase().execSql(str5);
			}
			bool1 = com.wellarel.convert.AppUtils.intToBoolean(j);
		}
		else
		{
			bool1 = false;
		}
		return bool1;
	}

	static String createThumbnail(String paramString)
	{
		// Returns the saved path of the scaled copy, or "" when the file is missing, cannot be
		// decoded, or scaling or saving fails.
		if (com.wellarel.convert.AppUtils.isExistingFile(paramString))
		{
			Bitmap localBitmap = BitmapFactory.decodeFile(paramString);
			if (localBitmap != null)
			{
				Bitmap localBitmap2 = com.wellarel.util.BitmapUtil.scaleBitmap(57.0F, localBitmap, true, false);
				if (localBitmap2 != null)
				{
					// The output always goes to the small head file name in UserHead, so each call
					// overwrites the previous thumbnail.
					String str = com.wellarel.convert.StoragePaths.getFilePath(FileCategory.UserHead,
							com.wellarel.convert.StoragePaths.headFileName(com.wellarel.convert.ImageSize.Small));
					if (com.wellarel.util.AppUtils.saveBitmap(localBitmap2, str, 50))
						return str;
				}
			}
		}
		return "";
	}

	/**
	 * Unlike upsertAll, this method always inserts once refreshFileRecord has removed any
	 * differing row, and it does not clear paramList. After each successful insert it queues the
	 * same request reportServiceEvents would, with tag 901.
	 */
	public static void uploadPending(List paramList)
	{
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext())
		{
			FileRecord localFileRecord = (FileRecord)localIterator.next();
			String str1 = localFileRecord.fileName;
			long l1 = localFileRecord.userId;
			ImageSize localImageSize1 = localFileRecord.type;
			boolean bool = refreshFileRecord(str1, l1, localImageSize1);
			if (!bool)
				continue;
			LocalDatabase localLocalDatabase = com.wellarel.util.AppContext.getDatabase();
			String str2 = tableName;
			ContentValues localContentValues = toContentValues(localFileRecord);
			long l2 = localLocalDatabase.insert(str2, localContentValues);
			if (l2 > 0L)
			{
				String str5 = String.valueOf(localFileRecord.userId);
				String str3 = String.valueOf(localFileRecord.type.toString());
				String str6 = String.valueOf(localFileRecord.rowId);
				String str4 = localFileRecord.fileName;
				downloader().enqueue("wellarel.Background.Services", new String[] { "uid", "type", "id", "event_tag", "name" }, new String[] { str5, str3, str6, "901", str4 }, "url", "path", localFileRecord.location);
			}
		}
	}

	public static void reportServiceEvents(List paramList)
	{
		// Same tag value and target that uploadPending uses after its inserts.
		reportTag(paramList, 901, "wellarel.Background.Services");
	}

	/**
	 * Wraps paramList in a SyncBatch tied to this record, with immediate off and paramString
	 * stored on the batch. When paramBoolean is true, the batch runs on a new SyncBatchThread and
	 * this returns at once; otherwise flush runs on the calling thread.
	 */
	public final void upload(List paramList, String paramString, boolean paramBoolean)
	{
		SyncBatch localSyncBatch = new SyncBatch(this);
		localSyncBatch.items = paramList;
		localSyncBatch.pending = this;
		localSyncBatch.immediate = false;
		localSyncBatch.og = paramString;
		if (paramBoolean)
		{
			SyncBatchThread localSyncThread = new SyncBatchThread(localSyncBatch);
			localSyncThread.start();
			return;
		}
		localSyncBatch.flush();
	}
}
