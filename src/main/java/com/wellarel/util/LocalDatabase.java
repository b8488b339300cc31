package com.wellarel.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellarel.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地SQLite数据库; 第一次打开时执行raw/schema.sql建表(语句以';'分隔)
 */
public final class LocalDatabase extends SQLiteOpenHelper {
	/**
	 * Kept for reading the raw schema in onCreate.
	 */
	private final Context context;
	private SQLiteDatabase db = null;

	public LocalDatabase(Context context) {
		super(context, "wellarel.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Splits on every ';', so the schema must not contain ';' inside string literals or
		// trigger bodies.
		for (String sql : readSchema().split(";")) {
			// Skips blank pieces, such as the one after the last ';'.
			if (sql.trim().length() > 0) {
				database.execSQL(sql);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	private String readSchema() {
		try {
			InputStream in = context.getResources().openRawResource(R.raw.schema);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// read returns -1 at end of stream, which ends the loop.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			// The error is rethrown so that onCreate fails instead of silently creating no tables.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Synchronized so that concurrent callers share one connection. A closed connection is
	 * reopened.
	 */
	private synchronized SQLiteDatabase open() {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		return db;
	}

	/** 查询, 出错返回null */
	public Cursor rawQuery(String sql) {
		return rawQuery(sql, null);
	}

	/** 带参数(?)的查询, 出错返回null */
	public Cursor rawQuery(String sql, String[] args) {
		try {
			// Errors are logged and return null; callers must null-check and close the cursor.
			return open().rawQuery(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 执行一条SQL, 成功返回true */
	public Boolean execSql(String sql) {
		return execSql(sql, new Object[0]);
	}

	/** 执行一条带参数(?)的SQL, 成功返回true */
	public Boolean execSql(String sql, Object[] args) {
		try {
			open().execSQL(sql, args);
			// False means the statement threw; execSQL reports nothing else.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
		return queryWithSort(table, columns, selection, selectionArgs, null);
	}

	public Cursor queryWithSort(String table, String[] columns, String selection, String[] selectionArgs,
			String orderBy) {
		try {
			return open().query(table, columns, selection, selectionArgs, null, null, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Cursor queryGroupBy(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy) {
		try {
			return open().query(table, columns, selection, selectionArgs, groupBy, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 插入一行, 返回行号, 失败返回-1 */
	public long insert(String table, ContentValues values) {
		try {
			// -1 matches the failure value of SQLiteDatabase.insert itself.
			return open().insert(table, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			return -1L;
		}
	}

	/** 返回修改的行数 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		try {
			return open().update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			// A 0 on error looks the same as "no rows matched".
			return 0;
		}
	}
}
