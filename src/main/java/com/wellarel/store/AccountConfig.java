/*
 * Reads and writes per-user settings in the SQLite table cg, with one row per user keyed by the ui
 * column. The row with ui=0 holds the phone, version, channel and server values. The online flags
 * and the sp counter go to the row of FriendListManager.currentUserId. Writes are hand-built
 * UPDATE statements whose text values pass through escapeSql. An UPDATE changes nothing when no
 * row matches, so updatePhone, saveVersion and setChannel call ensureRow first to create the ui=0
 * row; the other savers need the row to exist already.
 */
package com.wellarel.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellarel.convert.AppUtils;
import com.wellarel.util.AppContext;
import com.wellarel.util.CryptoHelper;
import com.wellarel.util.CursorUtils;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.List;

public final class AccountConfig {
	private boolean friendRecommend;
	private String phone;
	/**
	 * Set once in the static block and used by every query in the class.
	 */
	private static String tableName;

	private long rowId;
	private int sscLevel;
	private int spCount;
	private long userId;
	public int serverId;
	public int serverPort;
	public String serverIp;
	
	public boolean onlineSwitch;
	public boolean onlineVisible;
	public boolean onlineEnabled;
	public boolean onlineNotify;
	
	static {
		tableName = "cg";
	}
	
	/**
	 * These defaults stay in place for any column the cursor in findByUserId does not return. Id
	 * and port fields start at -1, and only onlineEnabled and friendRecommend start false among
	 * the flags.
	 */
	public AccountConfig(){
		this.rowId = 1l;
		this.sscLevel = 2;
		this.spCount = 0;
		this.userId = -1;
		this.serverId = -1;
		this.serverPort = -1;
		this.onlineSwitch = true;
		this.onlineVisible = true;
		this.onlineEnabled = false;
		this.onlineNotify = true;
		this.friendRecommend = false;
	}
	/**
	 * Maps each returned column onto a new instance by its name, so the order of the projection
	 * does not matter. Every matching row is built, but only the first is returned. With no match
	 * or a null cursor the result is null, not a default instance.
	 */
	public static AccountConfig findByUserId(long userId){
		Cursor phoneCursor = AppContext.getDatabase().query(
				AccountConfig.tableName,
				new String[] {"_id",
						"ssc", "sp",
						"ui", "fr",
						"ph", "cg",
						"sid", "sip",
						"spt","os", "ov",
						"oes", "oesn"},
				"ui" + "=?", //user_id
				new String[] { String.valueOf(userId) });
		List<AccountConfig> configList = new ArrayList<AccountConfig>();
		 
		 if (null != phoneCursor) {
         	String[]columnNames=phoneCursor.getColumnNames();
         	if (phoneCursor.moveToFirst()) 
         	{
         		do
         		{
         			AccountConfig config=new AccountConfig();
                	// Columns with no matching branch are skipped and keep the constructor
                	// default.
                	for(String columnName:columnNames)
                	{
                		if(null==columnName)
                		{
                			continue;
                		}
                		if(columnName.equals("_id"))
                		{
                			config.rowId = phoneCursor.getLong(phoneCursor.getColumnIndex(columnName));
                		}
                		else if( columnName.equals("ssc"))
                		{
                			config.sscLevel = phoneCursor.getInt(phoneCursor.getColumnIndex(columnName));
                			
                		}
                		else if( columnName.equals("sp"))
                		{
                			config.spCount = phoneCursor.getInt(phoneCursor.getColumnIndex(columnName));
                		}
                		else if( columnName.equals("ui"))
                		{
                			config.userId = phoneCursor.getLong(phoneCursor.getColumnIndex(columnName));
                		}
                		else if( columnName.equals("fr"))
                		{
                			config.friendRecommend = AppUtils.intToBoolean(phoneCursor.getInt(phoneCursor.getColumnIndex(columnName)));
                		}
                		else if( columnName.equals("ph"))
                		{
                			config.phone = AppUtils.nullToEmpty(phoneCursor.getString(phoneCursor.getColumnIndex(columnName)));
                		}
                		else if( columnName.equals("sid"))
                		{
                			config.serverId = phoneCursor.getInt(phoneCursor.getColumnIndex(columnName));
                		}
                		else if( columnName.equals("spt"))
                		{
                			config.serverPort = phoneCursor.getInt(phoneCursor.getColumnIndex(columnName));
                		}
                		else if( columnName.equals("sip"))
                		{
                			config.serverIp = AppUtils.nullToEmpty(phoneCursor.getString(phoneCursor.getColumnIndex(columnName)));
                		}
                		else if( columnName.equals("os"))
                		{
                			boolean temp=AppUtils.intToBoolean(phoneCursor.getInt(phoneCursor.getColumnIndex(columnName)));
                			config.onlineSwitch = temp;
                		}
                		else if( columnName.equals("ov"))
                		{
                			boolean temp=AppUtils.intToBoolean(phoneCursor.getInt(phoneCursor.getColumnIndex(columnName)));
                			config.onlineVisible = temp;
                		}
                		else if( columnName.equals("oes"))
                		{
                			boolean temp=AppUtils.intToBoolean(phoneCursor.getInt(phoneCursor.getColumnIndex(columnName)));
                			config.onlineEnabled = temp;
                		}
                		else if( columnName.equals("oesn"))
                		{
                			boolean temp=AppUtils.intToBoolean(phoneCursor.getInt(phoneCursor.getColumnIndex(columnName)));
                			config.onlineNotify = temp;
                		}
                	}
                	
                	configList.add(config);
         		}
         		while(phoneCursor.moveToNext());
         		
         	}
         	phoneCursor.close();
		 }
		 return configList.size()>0? configList.get(0):null;
	}
	
	// doubles single quotes so the value can be embedded in a quoted SQL literal
	private static String escapeSql(String value) {
		// A null value returns null, which the callers' string concatenation turns into the text
		// null between the quotes. For example, O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Stores newPhone after passing it through CryptoHelper.restoreKey with false; readPhone makes
	 * the same call with true. Escaping runs after that call, so any quotes in its output are
	 * doubled too.
	 */
	public static Boolean updatePhone(String newPhone){
		AccountConfig.ensureRow(String.valueOf(0));
		String sql="update "+AccountConfig.tableName+" set ph='"+escapeSql(CryptoHelper.restoreKey(newPhone, false))+"' where ui=0" ;
		return AppContext.getDatabase().execSql(sql);
	}
	public static Boolean saveVersion(String versionUrl,String versionName){
		
		// Calls ensureRow only when the count is zero, and each branch closes this cursor before
		// ensureRow opens its own query. If the cursor is null or has no first row, no row is
		// created, and the update below may change nothing.
		Cursor cursor=AppContext.getDatabase().rawQuery("select count(_id) from "+AccountConfig.tableName+" where ui=0");
		if(null!=cursor){
			if(cursor.moveToFirst()){
				int count=cursor.getInt(0);
				if(count<=0){
					cursor.close();
					AccountConfig.ensureRow(String.valueOf(0));
				}else
				cursor.close();
			}else{
				cursor.close();
			}
		}
		// The url goes to vi and the name to vv; getVersionInfo returns them in that order.
		String sql="update "+AccountConfig.tableName+" set vi='"+escapeSql(versionUrl)+"',vv='"+escapeSql(versionName)+"' where ui=0" ;
		return AppContext.getDatabase().execSql(sql);
	}
	public static boolean saveServer(int serverId,String serverIp,int serverPort){
		// Rejects a negative id, a null or empty ip, and a port of zero or less before touching
		// the database, so port 0 returns false. The update targets the ui=0 row without creating
		// it.
		if(serverId<0||serverIp==null||"".equals(serverIp)||serverPort<=0)
		{
			return false;
		}
		String sql="update "+AccountConfig.tableName+" set sid="+serverId+",sip='"+escapeSql(serverIp)+"',"
				+ "spt="+serverPort+
				" where ui=0" ;
		return AppContext.getDatabase().execSql(sql).booleanValue();
	}
	
	/**
	 * Writes only oes and oesn of the current user's row and leaves os and ov as they are.
	 */
	public static boolean saveOnlineFlags(boolean onlineEnabled,boolean onlineNotify){
		String sql="update "+AccountConfig.tableName+
				" set oes="+ AppUtils.booleanToString(onlineEnabled)+","
				+ "oesn="+ AppUtils.booleanToString(onlineNotify)+
				" where ui="+FriendListManager.currentUserId ;
		return AppContext.getDatabase().execSql(sql).booleanValue();
		
	}
	/**
	 * Writes oes, os and ov of the current user's row and leaves oesn untouched.
	 */
	public static boolean saveOnlineFlagsWithStatus(boolean onlineSwitch,boolean onlineVisiable,boolean onlineEnabled){
		String sql="update "+AccountConfig.tableName+
				" set oes="+ AppUtils.booleanToString(onlineEnabled)+","
				+ "os="+ AppUtils.booleanToString(onlineSwitch)+","
				+ "ov="+ AppUtils.booleanToString(onlineVisiable)+
				" where ui="+FriendListManager.currentUserId ;
		return AppContext.getDatabase().execSql(sql).booleanValue();
		
	}
	
	public static String[] getVersionInfo() {
		// The slots follow the projection: [0] vi, [1] vv, [2] cg. With no ui=0 row, all three
		// stay empty strings.
		String version[] = { "", "","" };
		Cursor cursor = AppContext.getDatabase().query(
				AccountConfig.tableName,
				new String[] { "vi", "vv","cg" },
				"ui" + "=?", //userId
				new String[] { "0" });
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				version[0] = cursor.getString(0);
				version[1] = cursor.getString(1);
				version[2] = cursor.getString(2);

			}
			cursor.close();
		}
		return version;
	}
	public static String readPhone() {
		// Stays empty when there is no ui=0 row or the cursor is null.
		String phone = "";
		Cursor phoneCursor = AppContext.getDatabase().rawQuery(
				"select ph from " + AccountConfig.tableName+" where ui=0");
		if (null != phoneCursor) {
			if (phoneCursor.moveToFirst()) {
				String ph=phoneCursor.getString(0);
				phone = CryptoHelper.restoreKey(ph, true);
				
			}
			phoneCursor.close();
		}
		return phone;
	}
	/**
	 * Inserts a row that sets only ui when no row has that ui, and otherwise does nothing. Callers
	 * pass the ui as text, e.g. String.valueOf(0), because it is bound as a selection argument.
	 */
	public static void ensureRow(String userId){
		Cursor phoneCursor = AppContext.getDatabase().query(
				AccountConfig.tableName,
				new String[] { "_id" },
				"ui" + "=?", //user_id
				new String[] { userId });
		if (null != phoneCursor) {
			if (phoneCursor.moveToFirst()) {
				phoneCursor.close();
				return ;
			}
			phoneCursor.close();
		}
		ContentValues values=new ContentValues();
		values.put("ui", userId);
		AppContext.getDatabase().insert(AccountConfig.tableName, values);
	}
	/**
	 * Overwrites both version columns with empty strings through saveVersion, which also creates a
	 * missing ui=0 row.
	 */
	public static Boolean clearVersion(){
		return saveVersion("", "");
	}
	public static boolean setChannel(String channel){
		AccountConfig.ensureRow(String.valueOf(0));
		String sql="update "+AccountConfig.tableName+" set cg='"+escapeSql(channel)+"'"
				+"  where ui=0" ;
		return AppContext.getDatabase().execSql(sql).booleanValue();
	}
	
	/**
	 * Returns 0 when the current user has no row or the cursor is null.
	 */
	public static int getSpCount(){
		int count=0;
		Cursor cursor=AppContext.getDatabase().rawQuery( "select sp from "+AccountConfig.tableName+" where ui="+String.valueOf(FriendListManager.currentUserId));
		if(null!=cursor){
			if(cursor.moveToFirst()){
				count=cursor.getInt(0);
			}
			cursor.close();
		}
		return count;
	}
	
	/**
	 * Raises sp by one for the current user but stops at 2: a stored 1 becomes 2, and a stored 2
	 * stays 2. The cursor is closed before the UPDATE runs.
	 */
	public static void incrementSp(){
		Cursor cursor=AppContext.getDatabase().rawQuery( "select sp from "+AccountConfig.tableName+" where ui="+String.valueOf(FriendListManager.currentUserId));
		if(null!=cursor){
			if(cursor.moveToFirst()){
				int spCount=cursor.getInt(0);
				CursorUtils.closeCursor(cursor);
				if(spCount<2){
					AppContext.getDatabase().execSql( "update "+AccountConfig.tableName+" set sp=sp+1"+" where ui="+String.valueOf(FriendListManager.currentUserId) );
				}
			}else{
				// The cursor returned no row, so nothing is written.
				CursorUtils.closeCursor(cursor);
			}
		}else{
			// Only a null cursor leads here, and it inserts a fresh row with sp already at 1 and
			// ssc at 0.
			AppContext.getDatabase().execSql("insert into "+AccountConfig.tableName+" (sp,ui,ssc) values (1,"+String.valueOf(FriendListManager.currentUserId)+",0)");
		}
	}
}
