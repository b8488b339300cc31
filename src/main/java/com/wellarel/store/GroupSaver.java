/*
 * Upserts PostRecord rows from items. Each positive id is looked up, then updated if present or
 * inserted if not, with PostRecord.toContentValues building the values. When collectIds is true,
 * the ids whose write succeeded are joined into the comma-separated ids string. The list is
 * cleared afterwards.
 */
package com.wellarel.store;

import android.database.Cursor;

import com.wellarel.util.AppContext;

import java.util.Iterator;
import java.util.List;

public final class GroupSaver
{
  public List items = null;
  /**
   * Result of the last saveAll: collected ids joined by commas, for example "4,9", or empty when
   * nothing was collected.
   */
  public String ids = "";
  public Boolean collectIds = Boolean.valueOf(false);

  public final void saveAll()
  {
    if (items != null)
    {
      StringBuilder stringBuilder = new StringBuilder();
      Iterator iterator = this.items.iterator();
      while (iterator.hasNext())
      {
        PostRecord mood = (PostRecord)iterator.next();
        if (mood.id > 0L)
        {
          String str = PostRecord.table;
          String[] arrayOfString = new String[1];
          arrayOfString[0] = String.valueOf(mood.id);
          Cursor localCursor = AppContext.getDatabase().query(str, new String[] { "_id" }, "_id=?", arrayOfString);

          if (localCursor != null)
          {
            if (localCursor.moveToFirst())
            {
              localCursor.close();
              String[] arrayOfString2 = new String[1];
              arrayOfString2[0] = String.valueOf(mood.id);
              // update returns the number of changed rows, so an id is recorded only if at least
              // one row changed and collectIds is on.
              if ((AppContext.getDatabase().update(PostRecord.table, PostRecord.toContentValues(mood, Boolean.valueOf(false)), "_id=?", arrayOfString2) > 0) && (this.collectIds.booleanValue()))
              {
                if (stringBuilder.length() > 0)
                  stringBuilder.append(",");

                stringBuilder.append(mood.id);
              }
              continue;
            }
            localCursor.close();
            // Only an insert result above zero counts as success and adds the id; records whose
            // lookup cursor is null are neither written nor listed.
            if ((AppContext.getDatabase().insert(PostRecord.table, PostRecord.toContentValues(mood, Boolean.valueOf(true))) > 0L) && (this.collectIds.booleanValue()))
            {
              if (stringBuilder.length() > 0)
                stringBuilder.append(",");

              stringBuilder.append(mood.id);
            }
          }
        }
      }
      this.ids = stringBuilder.toString();
      if (this.items != null)
        this.items.clear();
    }
  }
}
