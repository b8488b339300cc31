/*
 * Read-only lookups on the Tag table TABLE, a hierarchy in which pi points to a parent row's _id
 * and nn holds the name. Names are quoted into the SQL with single quotes doubled. Each
 * single-value lookup returns -1 or "" when no row matches or the cursor is null.
 */
package com.wellarel.store;

import android.database.Cursor;

import com.wellarel.convert.ContentType;
import com.wellarel.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public final class Tag
{
	public static String TABLE = "sy";

	public String description;

	public int rowId = -1;

	public int parentId = -1;

	public String name;

	public String text;

	public String keywords;

	/**
	 * Returns the _id of the first row whose name matches exactly, or -1.
	 */
	public static int findIdByName(String paramString)
	{
		// String.valueOf turns a null name into the text "null", and doubling quotes makes a'b
		// into a''b.
		String str = "select _id from " + TABLE + " where nn='" + String.valueOf(paramString).replace("'", "''") + "'";
		Cursor localCursor = AppContext.getDatabase().rawQuery(str);
		int i = -1;
		if (localCursor != null)
		{
			if (localCursor.moveToFirst())
				i = localCursor.getInt(0);
			localCursor.close();
		}
		return i;
	}

	public static int findChildId(String paramString1, String paramString2)
	{
		// Finds the child named by the second argument under the parent named by the first;
		// returns -1 when either one is missing.
		String str = "select _id from " + TABLE + " where nn='" + String.valueOf(paramString2).replace("'", "''") + "' and pi=(select _id from " + TABLE + " where nn='" + String.valueOf(paramString1).replace("'", "''") + "')";
		Cursor localCursor = AppContext.getDatabase().rawQuery(str);
		int i = -1;
		if (localCursor != null)
		{
			if (localCursor.moveToFirst())
				i = localCursor.getInt(0);
			localCursor.close();
		}
		return i;
	}

	/**
	 * Returns "" when no row matches; a matching row with a null nn yields null.
	 */
	public static String nameById(int paramInt)
	{
		String str1 = "select nn from " + TABLE + " where _id=" + paramInt;
		Cursor localCursor = AppContext.getDatabase().rawQuery(str1);
		String str2 = "";
		if (localCursor != null)
		{
			if (localCursor.moveToFirst())
				str2 = localCursor.getString(0);
			localCursor.close();
		}
		return str2;
	}

	/**
	 * Maps only the columns present in the cursor, so a partial select leaves the other fields at
	 * -1 or null.
	 */
	private static List fromCursor(Cursor paramCursor)
	{
		ArrayList localArrayList = new ArrayList();
		if (paramCursor != null)
		{
			String[] arrayOfString = paramCursor.getColumnNames();
			if (paramCursor.moveToFirst())
				do
				{
					Tag localTag = new Tag();
					int i = arrayOfString.length;
					for (int j = 0; j < i; j++)
					{
						String str = arrayOfString[j];
						if (str == null)
							continue;
						if (str.equals("_id"))
							localTag.rowId = paramCursor.getInt(paramCursor.getColumnIndex(str));
						else if (str.equals("pi"))
							localTag.parentId = paramCursor.getInt(paramCursor.getColumnIndex(str));
						else if (str.equals("nn"))
							localTag.name = paramCursor.getString(paramCursor.getColumnIndex(str));
						else if (str.equals("te"))
							localTag.text = paramCursor.getString(paramCursor.getColumnIndex(str));
						else if (str.equals("kt"))
							localTag.keywords = paramCursor.getString(paramCursor.getColumnIndex(str));
						else if (str.equals("ds"))
							localTag.description = paramCursor.getString(paramCursor.getColumnIndex(str));
					}
					localArrayList.add(localTag);
				}
				while (paramCursor.moveToNext());
			paramCursor.close();
		}
		return localArrayList;
	}

	/**
	 * Lists the direct children of the row whose nn equals the content type's toString value.
	 */
	public static List listByParent(ContentType paramContentType)
	{
		return fromCursor(AppContext.getDatabase().rawQuery("select " + " " + "_id" + "," + "pi" + "," + "nn" + "," + "te" + "," + "kt" + "," + "ds" + "  from " + TABLE + " where pi=(select _id from " + TABLE + " where nn='" + paramContentType.toString() + "')"));
	}

	/**
	 * Works like nameById but reads the te column.
	 */
	public static String textById(int paramInt)
	{
		String str1 = "select te from " + TABLE + " where _id=" + paramInt;
		Cursor localCursor = AppContext.getDatabase().rawQuery(str1);
		String str2 = "";
		if (localCursor != null)
		{
			if (localCursor.moveToFirst())
				str2 = localCursor.getString(0);
			localCursor.close();
		}
		return str2;
	}
}
