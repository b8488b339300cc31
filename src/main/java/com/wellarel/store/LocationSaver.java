/*
 * Writes LocationRecord rows keyed by user id (ui) and returns the ids it handled. When deletedIds
 * holds a real list, saveAll first deletes those users' rows and then inserts every item without a
 * lookup. Otherwise it looks up each user and chooses update or insert. toSql builds the SQL as
 * text and doubles single quotes in the nickname.
 */
package com.wellarel.store;

import android.database.Cursor;

import com.wellarel.util.AppContext;

import java.util.Iterator;
import java.util.List;

public final class LocationSaver
{
  public List items = null;
  /**
   * Comma-separated user ids to delete before saving; "-1", empty or null means none. saveAll
   * consumes the list by setting it to null.
   */
  public String deletedIds = "-1";

  /**
   * Re-parses each part as a long, so only numbers reach the SQL; " 1, 2" becomes "1,2". A
   * non-numeric part throws NumberFormatException.
   */
  private static String toIdList(String value)
  {
    StringBuilder stringBuilder = new StringBuilder();
    for (String part : value.split(","))
    {
      if (stringBuilder.length() > 0)
        stringBuilder.append(",");
      stringBuilder.append(Long.parseLong(part.trim()));
    }
    return stringBuilder.toString();
  }

  /**
   * With flag false it builds an update by ui, and with true an insert of all five columns. The
   * nickname goes through String.valueOf before its quotes are doubled.
   */
  private static String toSql(LocationRecord location, Boolean flag)
  {
    StringBuilder stringBuilder = new StringBuilder();
    if (!flag.booleanValue())
    {
      stringBuilder.append((new StringBuilder("update ")).append(LocationRecord.tableName).append(" set ").toString());
      stringBuilder.append("s").append("=").append(location.state);
      stringBuilder.append(",la").append("=").append(location.latitude);
      stringBuilder.append(",lo").append("=").append(location.longitude);
      stringBuilder.append(",nn").append("=").append("'").append(String.valueOf(location.nickName).replace("'", "''")).append("'");
      stringBuilder.append(" where ui").append("=").append(location.userId);
    }
    else
    {
      stringBuilder.append((new StringBuilder("insert into ")).append(LocationRecord.tableName).append("(").toString());
      stringBuilder.append("ui").append(",");
      stringBuilder.append("s").append(",");
      stringBuilder.append("nn").append(",");
      stringBuilder.append("la").append(",");
      stringBuilder.append("lo").append(") values (");
      stringBuilder.append(location.userId).append(",");
      stringBuilder.append(location.state).append(",");
      stringBuilder.append("'").append(String.valueOf(location.nickName).replace("'", "''")).append("',");
      stringBuilder.append(location.latitude).append(",");
      stringBuilder.append(location.longitude);
      stringBuilder.append(")");
    }
    return stringBuilder.toString();
  }

  public final String saveAll()
  {
    boolean bool = true;
    if (items != null)
    {
      if ((deletedIds != null) && (!"".equals(deletedIds)) && (!"-1".equals(deletedIds)))
      {
        // A parse failure skips the delete but still clears deletedIds and switches to insert-only
        // mode below.
        String ids = null;
        try
        {
          ids = toIdList(deletedIds);
        }
        catch (RuntimeException e)
        {
          ids = null;
        }
        if (ids != null)
          AppContext.getDatabase().execSql((new StringBuilder("delete from ")).append(LocationRecord.tableName).append(" where ").append("ui").append(" in(").append(ids).append(")").toString());

        deletedIds = null;
        // With bool false, each item below is inserted directly, without an existence lookup.
        bool = false;
      }
      // The returned list starts with -1, so items with user ids 5 and 7 give "-1,5,7", and an
      // empty list still yields "-1".
      StringBuilder builder = new StringBuilder();
      builder.append("-1");
      Iterator localIterator = items.iterator();
      while (true)
      {
        if (!localIterator.hasNext())
        {
          return builder.toString();
        }
        LocationRecord location = (LocationRecord)localIterator.next();
        // Items without a positive userId are neither saved nor listed in the result.
        if(location.userId <=0) continue;
        builder.append(",").append(location.userId);
        if (bool)
        {
          String str = LocationRecord.tableName;
          String[] arrayOfString1 = new String[1];
          arrayOfString1[0] = String.valueOf(location.userId);
          Cursor cursor = AppContext.getDatabase().query(str, new String[] { "ui" }, "ui=?", arrayOfString1);

          // A null cursor leaves the item unsaved, although its id is already in the result.
          if (cursor != null)
            if (cursor.moveToFirst()){
              cursor.close();
              AppContext.getDatabase().execSql(toSql(location, Boolean.valueOf(false)));
            }
            else
            {
              cursor.close();
              AppContext.getDatabase().execSql(toSql(location, Boolean.valueOf(true)));
            }
        }
        else
        {
          AppContext.getDatabase().execSql(toSql(location, Boolean.valueOf(true)));
        }
      }
    }
    else
    {
      // Without items nothing is deleted or saved, and deletedIds keeps its value.
      return "-1";
    }
    
  }
}
