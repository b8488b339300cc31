/*
 * Stand-in for the phone's contacts provider (ContactsContract, authority com.android.contacts),
 * which the host (Robolectric) does not serve. A plain in-memory store: raw contacts and their data
 * rows (name and phone rows), inserted, queried, updated and deleted for real on the URIs the app
 * uses (raw_contacts, data, data/phones). Contact id = raw contact id (one raw contact a contact).
 * Tests and the start register it with
 * Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY).
 */
package stubdevice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DeviceContactsProvider extends ContentProvider {

	private static final String NAME = "vnd.android.cursor.item/name";
	private static final String PHONE = "vnd.android.cursor.item/phone_v2";
	private static final int RAW = 1, RAW_ID = 2, DATA = 3, DATA_ID = 4, PHONES = 5;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("com.android.contacts", "raw_contacts", RAW);
		MATCHER.addURI("com.android.contacts", "raw_contacts/#", RAW_ID);
		MATCHER.addURI("com.android.contacts", "data", DATA);
		MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
		MATCHER.addURI("com.android.contacts", "data/#", DATA_ID);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table raw_contacts (_id integer primary key autoincrement, account_name text, account_type text)");
		db.execSQL("create table data (_id integer primary key autoincrement, raw_contact_id integer, mimetype text, data1 text, data2 text, data3 text)");
		db.execSQL("create trigger raw_contacts_deleted after delete on raw_contacts begin delete from data where raw_contact_id = old._id; end");
		// data rows with their contact's id and display name, as ContactsContract.Data shows them
		db.execSQL("create view data_view as select d.*, d.raw_contact_id as contact_id, n.data1 as display_name"
				+ " from data d left join data n on n.raw_contact_id = d.raw_contact_id and n.mimetype = '" + NAME + "'");
		return true;
	}

	private static int match(Uri uri) {
		int code = MATCHER.match(uri);
		if (code == UriMatcher.NO_MATCH)
			throw new IllegalArgumentException("unknown uri " + uri);
		return code;
	}

	private static String table(int code) {
		return code == RAW || code == RAW_ID ? "raw_contacts" : "data";
	}

	private static String where(Uri uri, int code, String selection) {
		String own = code == RAW_ID || code == DATA_ID ? "_id = " + ContentUris.parseId(uri)
				: code == PHONES ? "mimetype = '" + PHONE + "'" : null;
		if (own == null)
			return selection;
		return selection == null ? own : own + " and (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		int code = match(uri);
		String from = code == RAW || code == RAW_ID ? "raw_contacts" : "data_view";
		return db.query(from, projection, where(uri, code, selection), args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = match(uri);
		if (code != RAW && code != DATA)
			throw new IllegalArgumentException("cannot insert into " + uri);
		return ContentUris.withAppendedId(uri, db.insert(table(code), code == RAW ? "account_name" : null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int code = match(uri);
		return db.update(table(code), values, where(uri, code, selection), args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int code = match(uri);
		// Rows go at once, and the trigger drops a raw contact's data; the contacts provider first
		// only marks a raw contact deleted.
		return db.delete(table(code), where(uri, code, selection), args);
	}

	@Override
	public String getType(Uri uri) {
		// Null for every URI, unlike the contacts provider, which gives each table's MIME type.
		return null;
	}
}
