/*
 * Stores the current user's contacts in the table lpe, one row per contact, with li as its id and
 * oi linking it to FriendListManager.currentUserId. Nine profile columns (he, pr, nk, cr, cy, h2,
 * j2, jb, me) pass through CryptoHelper.restoreKey with false in toValues on the way in and with
 * true in readContacts on the way out. The ne and ie columns are stored as given. Keyword lookups
 * and deletes apply the same false step to the keyword before comparing it with any of the nine
 * columns, so a plain value matches its stored form. Most queries are limited to the current
 * user's rows, but findById and deleteByIds filter on li alone.
 */
package com.wellarel.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellarel.convert.AppUtils;
import com.wellarel.list.model.ContactRow;
import com.wellarel.list.model.ThreadInfo;
import com.wellarel.util.AppContext;
import com.wellarel.util.CryptoHelper;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.List;

public class Contact {

  /**
   * Starts at DEFAULT_GROUP_ID and is written to gi by toValues; loadByGroup selects rows by this
   * value.
   */
  private long groupId;
  /**
   * Stays -1 until it is read from li; saveAll inserts any item whose value is zero or below.
   */
  public int localId;
  public boolean newFlag;

  public String name;
  public String info;

  public String phone;
  public String province;
  public String nickname;
  public String company;
  public String city;
  public String school;
  public String hometown;
  public String job;
  public String memo;

  public static String tableName;
  public int sortIndex;
  static {
    tableName = 			"lpe";
    // The declaration below has no initializer, so this qualified assignment leaves -100 as the
    // value.
    Contact.DEFAULT_GROUP_ID = -100L;
  }
  public static long DEFAULT_GROUP_ID;

  public Contact() {
    this.localId = -1;
    this.newFlag = false;
    this.groupId = Contact.DEFAULT_GROUP_ID;
    this.sortIndex = -1;
  }

  // doubles single quotes so the value can be embedded in a quoted SQL literal
  private static String escapeSql(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Returns 0 when the cursor is null or has no row.
   */
  public static int countContacts() {
    int contacts = 0;
    Cursor result = AppContext.getDatabase().rawQuery("select count(li) from "
        + Contact.tableName + " where oi=" + FriendListManager.currentUserId);
    if (null != result) {
      if (result.moveToFirst()) {
        contacts = result.getInt(0);
      }
      result.close();
    }
    return contacts;
  }

  /**
   * toValues sets oi to the current user, whoever built the contact.
   */
  public static long insertContact(Contact contact) {
    return AppContext.getDatabase().insert(Contact.tableName, Contact.toValues(contact));
  }

  /**
   * Returns the li of the first row where any of the nine profile columns equals keyword, or -2
   * when nothing matches. When encrypt is true, the keyword first gets the restoreKey(..., false)
   * step that toValues uses. encrypt must not be null, since booleanValue is called on it. The
   * values are bound as selection arguments, so no escaping is needed here.
   */
  public static long findIdByKeyword(String keyword, Boolean encrypt) {

    if (encrypt.booleanValue()) {
      keyword = CryptoHelper.restoreKey(keyword, false);
    }
    long index = -2L;
    Cursor result = AppContext
        .getDatabase()
        .query(
            Contact.tableName,
            new String[] { "li" },
            "(he=? or pr=? or nk=? or cr=? or cy=? or h2=? or j2=? or jb=? or me=?) and oi=?",
            new String[] { keyword,keyword,keyword,keyword,keyword,keyword,keyword,keyword,keyword,String.valueOf(FriendListManager.currentUserId) });
    if (null != result) {
      if (result.moveToFirst())
        index = result.getLong(0);

      result.close();
    }
    return index;
  }

  /**
   * Returns null when no row has this li; unlike the keyword lookups, it does not filter on oi.
   */
  public static Contact findById(Long id) {
    Contact contact = null;

    List<Contact> contacts = Contact.readContacts(AppContext.getDatabase().rawQuery(
        "select he,pr,nk,cr,cy,h2,j2,jb,me,li,ne,ie,gi,nw"
            + " from " + tableName + " where li=" + id + " limit 1"));

    if (null != contacts && contacts.size() > 0) {
      contact = contacts.get(0);
    }
    return contact;
  }

  public static Contact findByKeyword(String keyword) {
    // The transform runs first and escaping second, so quotes produced by restoreKey are doubled
    // too; deleteByKeyword and findContactInfo use the same order.
    keyword = escapeSql(CryptoHelper.restoreKey(keyword, false));
    List<Contact> contacts = Contact.readContacts(AppContext.getDatabase().rawQuery(
        "select he,pr,nk,cr,cy,h2,j2,jb,me,li,ne,ie,gi,nw"
            + " from " + Contact.tableName + " where (he='" + keyword + "' or "
            + "pr='" + keyword + "' or nk='" + keyword + "' or "
            + "cr='" + keyword + "' or cy='" + keyword
            + "' or h2='" + keyword + "' or j2='" + keyword
            + "' or jb='" + keyword + "' or me='" + keyword
            + "') and oi=" + FriendListManager.currentUserId + " limit 1"));

    return null == contacts || contacts.size() <= 0 ? null : contacts.get(0);
  }

  /**
   * Builds one Contact per row by matching column names, so callers may select any subset of
   * columns and unselected fields keep the constructor defaults. The nine profile columns are
   * decoded with restoreKey(..., true), while ne and ie are copied unchanged. A non-null cursor is
   * closed here, and a null or empty cursor gives an empty list.
   */
  private static List<Contact> readContacts(Cursor cursor) {
    List<Contact> contacts = new ArrayList<Contact>();

    if (null != cursor) {
      String[] columnNames = cursor.getColumnNames();

      if (cursor.moveToFirst()) {
        do {
          Contact contact = new Contact();

          for (String columnName : columnNames) 
          {
            if (null == columnName) 
            {
              continue;
            } 
            else if (columnName.equals("li")) 
            {
              contact.localId = cursor.getInt(cursor.getColumnIndex(columnName));
            } 
            else if (columnName.equals("he")) 
            {
              contact.phone = CryptoHelper
                  .restoreKey(cursor.getString(cursor.getColumnIndex(columnName)), true);
            } 
            else if (columnName.equals("pr")) 
            {
              contact.province = CryptoHelper
                  .restoreKey(cursor.getString(cursor.getColumnIndex(columnName)), true);
            } 
            else if (columnName.equals("nk")) 
            {
              contact.nickname = CryptoHelper
                  .restoreKey(cursor.getString(cursor.getColumnIndex(columnName)), true);
            } 
            else if (columnName.equals("cr")) 
            {
              contact.company = CryptoHelper
                  .restoreKey(cursor.getString(cursor.getColumnIndex(columnName)), true);
            } 
            else if (columnName.equals("cy")) 
            {
              contact.city = CryptoHelper.restoreKey(cursor.getString(cursor.getColumnIndex(columnName)),
                  true);
            } 
            else if (columnName.equals("h2")) 
            {
              contact.school = CryptoHelper.restoreKey(cursor.getString(cursor
                  .getColumnIndex(columnName)), true);
            } 
            else if (columnName.equals("j2")) 
            {
              contact.hometown = CryptoHelper.restoreKey(cursor.getString(cursor
                  .getColumnIndex(columnName)), true);
            } 
            else if (columnName.equals("jb")) 
            {
              contact.job = CryptoHelper
                  .restoreKey(cursor.getString(cursor.getColumnIndex(columnName)), true);
            } 
            else if (columnName.equals("me")) 
            {
              contact.memo = CryptoHelper
                  .restoreKey(cursor.getString(cursor.getColumnIndex(columnName)), true);
            } 
            else if (columnName.equals("ne")) 
            {
              contact.name = cursor.getString(cursor.getColumnIndex(columnName));
            } 
            else if (columnName.equals("ie")) 
            {
              contact.info = cursor.getString(cursor.getColumnIndex(columnName));
            } 
            else if (columnName.equals("gi")) 
            {
              contact.groupId = cursor.getLong(cursor.getColumnIndex(columnName));
            } 
            else if (columnName.equals("nw")) 
            {
              contact.newFlag = AppUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex(columnName)));
            }
          }
          contacts.add(contact);
        } while (cursor.moveToNext());
      }
      cursor.close();

    }
    return contacts;
  }

  /**
   * Appends to items without clearing it: one ContactRow for each of the current user's contacts
   * in the group, sorted by ne. oc.count goes up by one per row, and mobile is decoded from the me
   * column.
   */
  public static void loadByGroup(long groupId, List<ContactRow> items, ThreadInfo oc) {
    Cursor groupCursor = AppContext.getDatabase().rawQuery(
        "select li,ne,ie,me from " + Contact.tableName + " where oi="
            + FriendListManager.currentUserId + " and gi=" + groupId + " order by ne asc");

    if (groupCursor != null) {
      if (groupCursor.moveToFirst()) {
        do {
          ContactRow contact = new ContactRow();
          contact.id = groupCursor.getLong(groupCursor.getColumnIndex("li"));
          contact.name = groupCursor.getString(groupCursor.getColumnIndex("ne"));
          contact.nickname = groupCursor.getString(groupCursor.getColumnIndex("ie"));

          contact.mobile = CryptoHelper.restoreKey(
              groupCursor.getString(groupCursor.getColumnIndex("me")), true);
          contact.isFriend = false;
          items.add(contact);
          oc.count++;
        } while (groupCursor.moveToNext());
      }
      groupCursor.close();
    }
  }

  /**
   * As in the lookups, the oi condition applies to every field, so deletion stays within the rows
   * of the current user.
   */
  public static void deleteByKeyword(String keyword, boolean encrypt) {

    if (encrypt) {
      keyword = CryptoHelper.restoreKey(keyword, false);
    }
    // Escaping runs after the optional transform, so quotes in the transformed value cannot end
    // the SQL literal.
    keyword = escapeSql(keyword);

    AppContext.getDatabase().execSql(
        "delete from " + Contact.tableName + " where (he='" + keyword + "' or "
            + "pr='" + keyword + "' or nk='" + keyword + "' or "
            + "cr='" + keyword + "' or cy='" + keyword + "' or "
            + "h2='" + keyword + "' or j2='" + keyword + "' or "
            + "jb='" + keyword + "' or me='" + keyword + "') and "
            + " oi=" + FriendListManager.currentUserId);
  }

  /**
   * Updates an item whose localId is positive and already names one of the current user's rows;
   * every other item is inserted as a new row. For example, localId -1 always inserts, and localId
   * 5 owned by another user inserts as well. The insert does not write the new id back into
   * localId.
   */
  public static void saveAll(List<Contact> items) {
    if (items != null) {
      for (Contact item: items) 
      {
        boolean isInsert = true;
        
        if(item.localId > 0)
        {
        	Cursor result = AppContext
              .getDatabase()
              .query(Contact.tableName, new String[] { "li" },
                  "li=? and oi=?",
                  new String[] { String.valueOf(item.localId), String.valueOf(FriendListManager.currentUserId)});
        	if (null != result) 
        	{
        		if (result.moveToFirst()) 
        		{
        			isInsert = false;
        		}
        		result.close();
        	}
        }
        if(isInsert)
        {
        	AppContext.getDatabase().insert(Contact.tableName, Contact.toValues(item));
        }
        else
        {
        	// The update matches on li alone; the owner check was done by the lookup above.
        	AppContext.getDatabase().update(Contact.tableName, Contact.toValues(item),
        			"li=?", new String[]{String.valueOf(item.localId)});
        }
      }
    }
  }

  /**
   * Stores info without the restoreKey step, to match readContacts, which reads ie as it is; only
   * the current user's row with this id changes.
   */
  public static boolean updateInfo(long contactId, String info) {
    String sql = "update " + Contact.tableName + " set ie"
    + "='" + escapeSql(info) + "' where li=" + contactId 
    + " and oi=" + FriendListManager.currentUserId;
    return AppContext.getDatabase().execSql(sql);
  }

  /**
   * convert contact pojo to key-value pair
   * 
   * param item
   * contact pojo
   * return key-value pair
   */
  private static ContentValues toValues(Contact item) {
    // Null profile fields are left out of the values, so an update through saveAll does not write
    // those columns, while ne, ie, oi, gi and nw are always put.
    ContentValues values = new ContentValues();

    values.put("ne", AppUtils.nullToEmpty(item.name));
    values.put("ie", AppUtils.nullToEmpty(item.info));

    values.put("oi", Long.valueOf(FriendListManager.currentUserId));
    values.put("gi", Long.valueOf(item.groupId));
    values.put("nw", AppUtils.booleanToString(item.newFlag));

    if (null != item.province) {
      values.put("pr", CryptoHelper.restoreKey(item.province, false));
    }
    if (null != item.phone) {
      values.put("he", CryptoHelper.restoreKey(item.phone, false));
    }
    if (null != item.nickname) {
      values.put("nk", CryptoHelper.restoreKey(item.nickname, false));
    }
    if (null != item.company) {
      values.put("cr", CryptoHelper.restoreKey(item.company, false));
    }
    if (null != item.city) {
      values.put("cy", CryptoHelper.restoreKey(item.city, false));
    }
    if (null != item.school) {
      values.put("h2", CryptoHelper.restoreKey(item.school, false));
    }
    if (null != item.hometown) {
      values.put("j2", CryptoHelper.restoreKey(item.hometown, false));
    }
    if (null != item.job) {
      values.put("jb", CryptoHelper.restoreKey(item.job, false));
    }
    if (null != item.memo) {
      values.put("me", CryptoHelper.restoreKey(item.memo, false));
    }
    return values;
  }

  /**
   * Returns null for a null or empty phone or a null cursor. When the query runs but finds
   * nothing, the result is an empty ContactRow rather than null. On a match, mobile is set to the
   * phone as passed in.
   */
  public static ContactRow findContactInfo(String phone) {
    ContactRow row = null;
    if (null != phone && !"".equals(phone)) {
      String key = escapeSql(CryptoHelper.restoreKey(phone, false));
      Cursor cursor = AppContext
          .getDatabase()
          .rawQuery(
              "select li,ne,ie from "
                  + Contact.tableName + " where (he='" + key + "' or "
                  + "pr='" + key + "' or nk='" + key + "' or "
                  + "cr='" + key + "' or cy='" + key + "' or "
                  + "h2='" + key + "' or j2='" + key + "' or "
                  + "jb='" + key + "' or me='" + key + "') and "
                  + "oi=" + FriendListManager.currentUserId + " limit 1");
      if (null != cursor) 
      {
        row = new ContactRow();
        if (cursor.moveToFirst()) 
        {
          row.id = cursor.getLong(0);
          row.name = cursor.getString(1);
          row.nickname = cursor.getString(2);
          row.mobile = phone;
          row.isFriend = false;
        }
        cursor.close();
      }
    }
    return row;
  }

  public static List<Contact> listAll() {

    List<Contact> contacts = Contact.readContacts(AppContext
        .getDatabase()
        .rawQuery(
            "select he,pr,nk,cr,cy,h2,j2,jb,me,li,ne,ie,gi,nw"
                + " from " + Contact.tableName + " where oi="
                + FriendListManager.currentUserId));
    return contacts;
  }

  /**
   * True only for null or the empty string; a single space counts as not blank.
   */
  public static boolean isBlank(String input) {
    return null == input || "".equals(input);
  }

  /**
   * Returns the first match's li and ne as text, or {"-1", ""} when nothing matches or the cursor
   * is null.
   */
  public static String[] findIdAndName(String token) {
    Cursor data = AppContext
        .getDatabase()
        .query(
            Contact.tableName,
            new String[] { "li,ne" },
            "(he=? or pr=? or nk=? or cr=? or cy=? or h2=? or j2=? or jb=? or me=?) and oi=?",
            new String[] { token, token, token, token, token, token, token, token, token,
                String.valueOf(FriendListManager.currentUserId) });
    String[] mark = { "-1", "" };
    if (null != data) 
    {
      if (data.moveToFirst()) {
        mark[1] = data.getString(1);
        mark[0] = data.getString(0);
      }
      data.close();
    }
    return mark;
  }

  /**
   * Deletes by li only, with no oi filter. Returns false without running any SQL when toIdList
   * rejects the input.
   */
  public static boolean deleteByIds(String ids) {
    String idList = toIdList(ids);
    if (idList == null) {
      return false;
    }
    return AppContext.getDatabase().execSql(
        "delete from " + Contact.tableName + " where li in(" + idList + ")");
  }

  // rebuilds a comma separated list of numeric ids, or null if an entry is not a number
  private static String toIdList(String ids) {
    if (ids == null) {
      return null;
    }
    // " 3, ,7 " splits into " 3", " " and "7 ", and trimming drops the blank entry, giving 3,7.
    // "3,x" returns null, as do null, an empty string and a string of commas only.
    StringBuilder list = new StringBuilder();
    for (String part : ids.split(",")) {
      String id = part.trim();
      if (id.length() == 0) {
        continue;
      }
      try {
        long value = Long.parseLong(id);
        if (list.length() > 0) {
          list.append(',');
        }
        // The parsed long is appended, not the text, so 007 becomes 7 and +5 becomes 5.
        list.append(value);
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return list.length() == 0 ? null : list.toString();
  }
}
