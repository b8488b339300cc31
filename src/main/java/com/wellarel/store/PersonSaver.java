/*
 * Writes a list of User objects to the User table, updating rows whose id already exists and
 * inserting the rest. saveItems does this on the calling thread, while startSave hands this saver
 * to a BackgroundRunner started on a new thread. A caller fills items and sets useGroup and
 * withHiddenAndNotify first. saveItems reads both flags for each record, and they decide which
 * columns toContentValues writes on both the update and insert paths. The list is cleared after a
 * pass.
 */
package com.wellarel.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellarel.convert.AppUtils;
import com.wellarel.util.CryptoHelper;
import com.wellarel.util.LocalDatabase;

import java.util.Iterator;
import java.util.List;

public final class PersonSaver {
	/**
	 * When true, "gt" is written from updateTime if it is non-null; when false, "se" is written
	 * from state instead, so a single write never sets both.
	 */
	public boolean useGroup;
	/**
	 * When true, "iuh" and "iun" are written from isHidden and isNotify; otherwise those stored
	 * values are left unchanged.
	 */
	public boolean withHiddenAndNotify;
	public List items;

	public PersonSaver() {
		this.useGroup = false;
		this.withHiddenAndNotify = false;
		this.items = null;
	}

	/**
	 * paramBoolean1 marks an insert. Only then are "_id", "did", "cd" and "fr" written, so an
	 * update never changes the id, device id, content or position. content and description go
	 * through CryptoHelper.restoreKey with false before they are stored.
	 */
	private static ContentValues toContentValues(User paramPerson,
			Boolean paramBoolean1, Boolean paramBoolean2, boolean paramBoolean3) {
		ContentValues localContentValues = new ContentValues();
		if (paramBoolean1.booleanValue()) {
			long l1 = paramPerson.userId;
			localContentValues.put("_id", Long.valueOf(l1));
			String str1 = paramPerson.deviceId;
			localContentValues.put("did", str1);
			String str2 = paramPerson.content;
			String str3 = CryptoHelper.restoreKey(str2, false);
			localContentValues.put("cd", str3);
			int i = paramPerson.position;
			Integer localInteger1 = Integer.valueOf(i);
			localContentValues.put("fr", localInteger1);
		}
		String str4 = paramPerson.description;
		// Empty description, birthday and name are left out so an update keeps the stored text.
		if ((str4 != null) && (!"".equals(str4))) {
			String str5 = CryptoHelper.restoreKey(str4, false);
			localContentValues.put("pe", str5);
		}
		int j = paramPerson.sex;
		Integer localInteger2 = Integer.valueOf(j);
		localContentValues.put("sx", localInteger2);
		String str6 = paramPerson.birthday;
		if ((str6 != null) && (!paramPerson.birthday.equals("")))
			localContentValues.put("ba", str6);
		String str7 = paramPerson.name;
		if ((str7 != null) && (!paramPerson.name.equals("")))
			localContentValues.put("ne", str7);
		// privacy must be non-null because getCode is called on it; state has the same
		// precondition when paramBoolean2 is false.
		int k = paramPerson.privacy.getCode();
		Integer localInteger3 = Integer.valueOf(k);
		localContentValues.put("pt", localInteger3);
		if (paramBoolean2.booleanValue()) {
			if (paramPerson.updateTime != null) {
				String str8 = paramPerson.updateTime;
				localContentValues.put("gt", str8);
			}
		} else {
			Integer localInteger4 = Integer.valueOf(paramPerson.state.getCode());
			localContentValues.put("se", localInteger4);
		}
		if (paramBoolean3 == true) {
			String str9 = AppUtils.booleanToString(paramPerson.isHidden);
			localContentValues.put("iuh", str9);
			String str10 = AppUtils.booleanToString(paramPerson.isNotify);
			localContentValues.put("iun", str10);
		}
		int m = paramPerson.cityId;
		Integer localInteger5 = Integer.valueOf(m);
		localContentValues.put("ci", localInteger5);
		// Company, intro and school are always written, even when null.
		String str11 = paramPerson.company;
		localContentValues.put("cn", str11);
		String str12 = paramPerson.intro;
		localContentValues.put("bh", str12);
		String str13 = paramPerson.school;
		localContentValues.put("sl", str13);
		// synced is written on every call, turned to text through booleanToString.
		boolean bool = paramPerson.synced;
		String str14 = AppUtils.booleanToString(Boolean.valueOf(bool));
		localContentValues.put("sn", str14);
		return localContentValues;
	}

	/**
	 * Builds a BackgroundRunner on this saver, starts it on a new thread, and returns without
	 * waiting.
	 */
	public final void startSave() {
		BackgroundRunner localBackgroundRunner = new BackgroundRunner(this);
		Thread localThread = new Thread(localBackgroundRunner);
		localThread.start();
	}

	public final void saveItems() {
        if (this.items != null)
        {
          List localList = this.items;
          Iterator localIterator = localList.iterator();
          while (localIterator.hasNext())
          {
            User localPerson = (User)localIterator.next();
            long l1 = localPerson.userId;
            // Users without a positive id are skipped, because the id is both the lookup key and
            // the inserted "_id".
            if (l1 <= 0L)
              continue;
            LocalDatabase localLocalDatabase = com.wellarel.util.AppContext.getDatabase();
            String str1 = User.tableName;
            String[] arrayOfString = new String[1];
            arrayOfString[0] = String.valueOf(localPerson.userId);
            Cursor localCursor = localLocalDatabase.query(str1, new String[] { "_id" }, "_id=?", arrayOfString);
            // A null cursor skips the user without any write.
            if (localCursor != null)
            {
              boolean bool1 = localCursor.moveToFirst();
              if (bool1)
              {
                // The row exists, so the insert-only columns are left out and the update matches
                // on "_id" alone.
                localCursor.close();
                Boolean localBoolean2 = Boolean.valueOf(false);
                Boolean localBoolean3 = Boolean.valueOf(this.useGroup);
                boolean bool2 = this.withHiddenAndNotify;
                ContentValues localContentValues2 = toContentValues(localPerson, localBoolean2, localBoolean3, bool2);
                LocalDatabase localLocalDatabase2 = com.wellarel.util.AppContext.getDatabase();
                String str3 = User.tableName;
                String[] arrayOfString2 = new String[1];
                arrayOfString2[0] = String.valueOf(localPerson.userId);
                localLocalDatabase2.update(str3, localContentValues2, "_id=?", arrayOfString2);
              }
              else
              {
                // No row was found, so the user is inserted with its id and the insert-only
                // columns.
                localCursor.close();
                Boolean localBoolean1 = Boolean.valueOf(true);
                Boolean localBoolean4 = Boolean.valueOf(this.useGroup);
                boolean bool3 = this.withHiddenAndNotify;
                ContentValues localContentValues1 = toContentValues(localPerson, localBoolean1, localBoolean4, bool3);
                LocalDatabase localLocalDatabase1 = com.wellarel.util.AppContext.getDatabase();
                String str5 = User.tableName;
                localLocalDatabase1.insert(str5, localContentValues1);
              }
            }
          }
          // The list is emptied even if some users were skipped, so they cannot be retried from
          // items.
          if (this.items != null)
            this.items.clear();
        }
	}
}
