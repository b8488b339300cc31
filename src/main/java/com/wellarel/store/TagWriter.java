/*
 * Upserts Tag rows. saveAll looks up each item with a positive rowId by _id, updates the row when
 * found and inserts it otherwise, then clears items. toValues builds the columns for both paths.
 */
package com.wellarel.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellarel.util.AppContext;

import java.util.Iterator;
import java.util.List;

public final class TagWriter
{
  public List items = null;

  /**
   * _id is set only for inserts. pi is put only when above zero and the text columns only when
   * non-null, so an update never clears a stored parent or text.
   */
  private static ContentValues toValues(Tag item, Boolean isNew)
  {
    ContentValues values = new ContentValues();
    if (isNew.booleanValue())
      values.put("_id", Integer.valueOf(item.rowId));

    if (item.parentId > 0)
      values.put("pi", Integer.valueOf(item.parentId));

    if (item.name != null)
      values.put("nn", item.name);

    if (item.text != null)
      values.put("te", item.text);

    if (item.keywords != null)
      values.put("kt", item.keywords);

    if (item.description != null)
      values.put("ds", item.description);

    return values;
  }

  public final void saveAll()
  {
    if (items != null) {
      Iterator iterator = items.iterator();
      while (iterator.hasNext())
      {
        Tag item = (Tag)iterator.next();
        // Tags with a rowId of zero or less are skipped, as are tags whose lookup cursor is null.
        if (item.rowId > 0)
        {
          String str = Tag.TABLE;
          String[] arrayOfString1 = new String[1];
          arrayOfString1[0] = String.valueOf(item.rowId);
          Cursor cursor = AppContext.getDatabase().query(str, new String[] { "_id" }, "_id=?", arrayOfString1);

          if (cursor != null)
          {
            if (cursor.moveToFirst())
            {
              cursor.close();
              String str2 = Tag.TABLE;
              ContentValues contentValues = toValues(item, Boolean.valueOf(false));
              String[] arrayOfString2 = new String[1];
              arrayOfString2[0] = String.valueOf(item.rowId);
              AppContext.getDatabase().update(str2, contentValues, "_id=?", arrayOfString2);
              continue;
            }
            // No row with this _id exists, so the tag is inserted with its own rowId.
            cursor.close();
            AppContext.getDatabase().insert(Tag.TABLE, toValues(item, Boolean.valueOf(true)));
          }
        }
      }
      if (items != null)
        items.clear();
    }
  }
}
