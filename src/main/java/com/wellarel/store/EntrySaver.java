/*
 * Writes a batch of FriendGroup rows to the local database for the current user, updating a group
 * whose row already exists and inserting it otherwise. A caller sets the public items list and
 * then calls saveItems, which looks up each group by its row id, system flag and
 * FriendListManager.currentUserId, builds the column values through toContentValues, and empties
 * the list when done. The current user id is read for the lookup, the update's where clause and
 * the written "ui" column, so it has to stay the same for the whole pass.
 */
package com.wellarel.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellarel.util.LocalDatabase;

import java.util.Iterator;
import java.util.List;

public final class EntrySaver
{
	/**
	 * Groups waiting to be saved; null means saveItems does nothing, and after a pass the list is
	 * cleared, so it cannot be used afterwards to see what was written.
	 */
	public List items;

	public EntrySaver()
	{
		this.items = null;
	}

	/**
	 * paramBoolean is true only on the insert path, so "_id" is written for new rows and left out
	 * of updates, where the where clause already picks the row.
	 */
	private static ContentValues toContentValues(FriendGroup paramFriendGroup, Boolean paramBoolean)
	{
		ContentValues localContentValues = new ContentValues();
		if (paramBoolean.booleanValue() == true)
		{
			long l1 = paramFriendGroup.rowId;
			localContentValues.put("_id", Long.valueOf(l1));
		}
		long l2 = com.wellarel.util.FriendListManager.currentUserId;
		localContentValues.put("ui", Long.valueOf(l2));
		String str1 = paramFriendGroup.groupName;
		String str2 = com.wellarel.convert.AppUtils.nullToEmpty(str1);
		localContentValues.put("gn", str2);
		long l3 = paramFriendGroup.parentId;
		localContentValues.put("pi", Long.valueOf(l3));
		boolean bool = paramFriendGroup.systemGroup;
		String str3 = com.wellarel.convert.AppUtils.booleanToString(Boolean.valueOf(bool));
		localContentValues.put("isys", str3);
		int i = paramFriendGroup.activeCount;
		// A zero or negative activeCount is left out, so an update keeps the stored "ac" value and
		// an insert leaves the column unset; contactCount and createTime follow the same rule
		// below.
		if (i > 0)
		{
			int j = paramFriendGroup.activeCount;
			localContentValues.put("ac", Integer.valueOf(j));
		}
		if (paramFriendGroup.contactCount > 0)
			localContentValues.put("ec", Integer.valueOf(paramFriendGroup.contactCount));
		if (paramFriendGroup.createTime != null)
			localContentValues.put("ct", paramFriendGroup.createTime);
		return localContentValues;
	}

	public final void saveItems()
	{
		if (this.items != null)
		{
			List localList = this.items;
			Iterator localIterator = localList.iterator();
			while (localIterator.hasNext())
			{
				FriendGroup localFriendGroup = (FriendGroup)localIterator.next();
				long l1 = localFriendGroup.rowId;
				// Groups without a positive row id are neither inserted nor updated; for example a
				// group with rowId 0 is passed over and then lost when the list is cleared.
				if (l1 <= 0L)
					continue;
				LocalDatabase localLocalDatabase = com.wellarel.util.AppContext.getDatabase();
				String str1 = FriendGroup.tableName;
				String[] arrayOfString = new String[3];
				arrayOfString[0] = String.valueOf(localFriendGroup.rowId);
				arrayOfString[1] = com.wellarel.convert.AppUtils.booleanToString(Boolean.valueOf(localFriendGroup.systemGroup));
				arrayOfString[2] = String.valueOf(com.wellarel.util.FriendListManager.currentUserId);
				Cursor localCursor = localLocalDatabase.query(str1, new String[] { "_id" }, "_id=? and isys=? and ui=?", arrayOfString);
				// A null cursor skips the group without any write.
				if (localCursor != null)
				{
					boolean bool2 = localCursor.moveToFirst();
					if (bool2)
					{
						// The cursor is closed before the write, so no cursor from the existence
						// check stays open during the update.
						localCursor.close();
						Boolean localBoolean2 = Boolean.valueOf(false);
						LocalDatabase localLocalDatabase2 = com.wellarel.util.AppContext.getDatabase();
						String str6 = FriendGroup.tableName;
						ContentValues localContentValues2 = toContentValues(localFriendGroup, localBoolean2);
						String[] arrayOfString2 = new String[3];
						arrayOfString2[0] = String.valueOf(localFriendGroup.rowId);
						arrayOfString2[1] = com.wellarel.convert.AppUtils.booleanToString(Boolean.valueOf(localFriendGroup.systemGroup));
						arrayOfString2[2] = String.valueOf(com.wellarel.util.FriendListManager.currentUserId);
						localLocalDatabase2.update(str6, localContentValues2, "_id=? and isys=? and ui=?", arrayOfString2);
					}
					else
					{
						localCursor.close();
						Boolean localBoolean1 = Boolean.valueOf(true);
						LocalDatabase localLocalDatabase1 = com.wellarel.util.AppContext.getDatabase();
						String str11 = FriendGroup.tableName;
						ContentValues localContentValues1 = toContentValues(localFriendGroup, localBoolean1);
						localLocalDatabase1.insert(str11, localContentValues1);
					}
				}
			}
			// The list is emptied even when some groups were skipped, so skipped groups cannot be
			// retried from items.
			if (this.items != null)
				this.items.clear();
		}
	}
}
