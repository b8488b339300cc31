/*
 * Maps rows of the sn posts table to PostRecord objects and back, and runs post queries and
 * counter updates through AppContext.getDatabase(). Reads build their column list from columnNames
 * or columnsCsv and pass the cursor to fromCursor, which fills fields by column name and closes
 * the cursor. Writes go through toContentValues or raw SQL strings. Comma-separated id strings are
 * normalized by idList before they reach SQL. Several methods read the static FriendListManager
 * state (current user id, session key, friend groups), so that state must be set before they are
 * called.
 */
package com.wellarel.store;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.wellarel.convert.AppUtils;
import com.wellarel.util.AppContext;
import com.wellarel.util.FriendListManager;

/**
 * 信息实体
 * Store for sign
 */
public final class PostRecord {	
	private static String smallMarker = "s";
	private static String bigMarker = "b";
	public static String imageSuffix = ".jpg";
    public static String table = "sn";
    public static String userTable = "tb";
    /**
     * Each field maps to a column of table: id _id, kind bi, userId ui, body bo, viewCount vc,
     * replyCount rc, commentCount cc, createTime ct, bindId bb, signId si, originId oi, picId pi,
     * transmitCount tc, spCount sp, peCount pe, remoteImage il, localImage im.
     */
    public long id;
    public int kind;
	public int viewCount;
	public int commentCount;
	public int replyCount;
	public String body;
    public String createTime;
    public String remoteImage;
    public long bindId;
    public long userId;
    public long originId;
    public long picId;
    public String localImage;
    public String signId;
    public int transmitCount = 0;
    public int spCount = 0;     //Stamp count
    public int peCount = 0;     //Praise count

    /**
     * -1 marks an unset id. toContentValues skips ui while userId is not positive, so the default
     * userId is never written.
     */
    public PostRecord()
    {        	
    	id = -1;
    	userId = -1;
    	bindId = -1;
    	originId = -1;
        signId = "-1";
        picId = -1;
        kind = -1;
        viewCount = 0;
        commentCount = 0;
        replyCount = 0;
    }
    
    /**
     * Converts a small pic url to the large one.
     * The two urls only differ in their tails, that is: _s.jpg and _b.jpg
	 */
    public static String toLargeUrl(String source)
    {
    	// Null and empty input come back unchanged. Otherwise every "_s.jpg" is replaced, so
    	// "a_s.jpg" becomes "a_b.jpg", and a url without that tail is returned as it is.
    	if(source == null || "".equals(source))
    		return source;
    	return source.replace("_s" + imageSuffix, "_b" + imageSuffix);
    }
	/**
	 * Passes whostr as one bound argument, so it matches a single ui value, and lists that user's
	 * posts newest _id first.
	 */
	public static List listByUser(String whostr) {		
		return fromCursor(AppContext.getDatabase().queryWithSort(table, 
				columnNames(), "ui in(?)", new String[]{whostr}, "_id desc"));
	}

	/**
	 * The after flag picks ascending ct order and the inclusive flag picks >= over <=; the two
	 * flags are independent. For example, time t with after true and inclusive false gives
	 * "ct<='t' order by ct asc".
	 */
	public static List queryList(String time, boolean after, boolean inclusive, int howMany, int groupIndex, String list) {		
		String order = " order by ct desc ", range = "<=";
		if(after)
			order = " order by ct asc ";
		if(inclusive)
			range = ">=";
		
		String whosPost  = " ui=" + FriendListManager.currentUserId + " ";
		String timeFilterStr = " ";
		String filterStr = " ";
		String groupFilter = groupIndex == 0 ? whosPost : whosPost; 
		// Group 0 selects posts whose ui is the _id of a friend row owned by the current user,
		// leaving out the user's own id. Any other index keeps only the current user's posts.
		if(groupIndex == 0)
		{			
			String friendLinkStr = " ui in (select _id from " + FriendRecord.TABLE_NAME + " where ui=" + FriendListManager.currentUserId + "  and _id<>" + FriendListManager.currentUserId + ") ";
			groupFilter = friendLinkStr;
		}
		
		// ct is compared as text, with single quotes doubled so that the time stays inside the SQL
		// literal. A null or empty time applies no time filter.
		if(time != null && !"".equals(time))		
			timeFilterStr = " and ct" + range + "'" + time.replace("'", "''") + "'";
		
		// Ids in list are excluded after idList parses each one as a number.
		if(list != null && !"".equals(list))		
			filterStr = " and _id not in(" + idList(list) + ") ";
		
		String sql = "select " + columnsCsv() + " from " + table + " where " + groupFilter + timeFilterStr + filterStr + order + " limit " + howMany;
		return fromCursor(AppContext.getDatabase().rawQuery(sql));
	}
    
    public static PostRecord findById(long id) {
    	List records = fromCursor(AppContext.getDatabase().query(table, 
    			columnNames(), "_id=?", new String[]{String.valueOf(id)}));
		// Returns the first row, or null when no post has that _id.
		return records != null && records.size() > 0 ? (PostRecord) records.get(0) : null;
    }

    private static String[] columnNames()
    {
		// This order matches columnList() apart from cc. fromCursor maps by name, so the order only
		// affects the select text.
		String[] columns = new String[]{"_id", "bi", "ui", "bo", "vc", "rc", "cc", "ct", "bb", "si", "oi", "pi", "tc",
				"sp", "pe", "il", "im"};
		return columns;
    }
	/**
	 * Splits on commas, trims each part and skips empty parts, so " 5, ,07" gives "5,7". It
	 * returns an empty string when no part is left.
	 */
	private static String idList(String ids)
	{
		StringBuilder sb = new StringBuilder();
		for(String part : ids.split(","))
		{
			String trimmed = part.trim();
			if(trimmed.length() == 0)
				continue;
			if(sb.length() > 0)
				sb.append(',');
			// Long.parseLong throws NumberFormatException for any non-numeric part, so only
			// numbers are ever joined into the SQL.
			sb.append(Long.parseLong(trimmed));
		}
		return sb.toString();
	}
	/**
	 * Joins the column names with commas and drops the trailing one, so {"_id","bi"} yields
	 * "_id,bi".
	 */
	private static String columnsCsv()
	{
		String ret = "", comma = ",";
		for(String cl : columnNames())
			ret += cl + comma;
		if(ret.length() > 0 && comma.equals(ret.substring(ret.length() - 1, ret.length())))
			ret = ret.substring(0, ret.length() - 1);
		return ret;
	}

    /**
     * Never returns null: a null cursor or an empty result gives an empty list.
     */
    private static List fromCursor(Cursor cursor)
    {
    	List targets = new ArrayList();
		if (cursor != null) {
			String[] names = cursor.getColumnNames();
			if (cursor.moveToFirst()) {
				do {
					PostRecord target = new PostRecord();
					// Fields are matched by column name, so a column the query did not select
					// keeps its constructor default (for example signId "-1"), and unknown columns
					// are ignored.
					for(String cmn : names)
					{
						if(cmn == null)
							continue;
						if(cmn.equals("_id"))
							target.id = cursor.getLong(cursor.getColumnIndex(cmn));
						else if(cmn.equals("bi"))
							target.kind = cursor.getInt(cursor.getColumnIndex(cmn));
						else if(cmn.equals("bo"))
							target.body = cursor.getString(cursor.getColumnIndex(cmn));
						else if(cmn.equals("ui"))
							target.userId = cursor.getLong(cursor.getColumnIndex(cmn));
						else if(cmn.equals("vc"))
							target.viewCount = cursor.getInt(cursor.getColumnIndex(cmn));
						else if(cmn.equals("rc"))
							target.replyCount = cursor.getInt(cursor.getColumnIndex(cmn));
						else if(cmn.equals("cc"))
							target.commentCount = cursor.getInt(cursor.getColumnIndex(cmn));
						else if(cmn.equals("ct"))
							target.createTime = cursor.getString(cursor.getColumnIndex(cmn));
						else if(cmn.equals("bb"))
							target.bindId = cursor.getLong(cursor.getColumnIndex(cmn));
						else if(cmn.equals("si"))
							target.signId = cursor.getString(cursor.getColumnIndex(cmn));
						else if(cmn.equals("il"))
							target.remoteImage = cursor.getString(cursor.getColumnIndex(cmn));
						else if(cmn.equals("oi"))
							target.originId = cursor.getLong(cursor.getColumnIndex(cmn));    
						else if(cmn.equals("pi"))
							target.picId = cursor.getLong(cursor.getColumnIndex(cmn));    
						else if(cmn.equals("tc"))
							target.transmitCount = cursor.getInt(cursor.getColumnIndex(cmn)); 
						else if(cmn.equals("sp"))
							target.spCount = cursor.getInt(cursor.getColumnIndex(cmn)); 
						else if(cmn.equals("pe"))
							target.peCount = cursor.getInt(cursor.getColumnIndex(cmn));
						else if(cmn.equals("im"))
							target.localImage = cursor.getString(cursor.getColumnIndex(cmn));
					}
					targets.add(target);
				} while (cursor.moveToNext());
			}
			// The cursor is closed here, so callers must not use it after passing it in.
			cursor.close();
			cursor = null;
		}
		return targets;
    }
    /**
     * Hands the records to a GroupSaver; they are only saved when cachedOnly is false.
     */
	public static void submitList(List targets, boolean cachedOnly) {
		GroupSaver saver = new GroupSaver();
		saver.items = targets;
		if(!cachedOnly)
			saver.saveAll();
    }
	/**
	 * @return the min or max _id of the user's posts as a string, "-1" if there is none
	 */
    public static String findEdgeIdString(String userId, boolean max)
    {
    	String ret = "-1";
    	String fun = max ? "max" : "min";
		String queryStr = "select " + fun + "(_id) from "  + table + " where ui=" + idList(userId) ;
		Cursor cursor = AppContext.getDatabase().rawQuery(queryStr);
		if (cursor != null) {
			// An aggregate over no rows yields NULL, which is read here as a null or empty string,
			// so "-1" is kept.
			if (cursor.moveToFirst() && cursor.getString(0) != null && !"".equals(cursor.getString(0))) {
				ret = cursor.getString(0);
			}
			cursor.close();
			cursor = null;
		}
    	return ret;    	
    }
    
    /**
     * @return the min or max _id of the user's posts, -1 if the query fails
     */
    public static long findEdgeId(String userId, boolean max)
    {
    	long ret = -1; 
    	String fun = max ? "max" : "min";
		String queryStr = "select " + fun + "(_id) from "  + table + " where ui=" + idList(userId) ;
		Cursor cursor = AppContext.getDatabase().rawQuery(queryStr);
		if (cursor != null) {
			// Reads the aggregate with getLong, without the null check of findEdgeIdString.
			if (cursor.moveToFirst()) {
				ret = cursor.getLong(0);
			}
			cursor.close();
			cursor = null;
		}
    	return ret;    	
    }
    
    public static String findLatestId(String userId)
    {
    	return findEdgeIdString(userId, true);
    }
	/**
	 * The subquery takes the highest _id among the user's posts, and the outer query loads that
	 * full row. It returns null when the user has no posts.
	 */
	public static PostRecord findLatest(String userId)
	{
		String uid = idList(userId);
		List records = fromCursor(AppContext.getDatabase().rawQuery(
						"Select " + columnsCsv() + " from " + table + " where ui=" + uid 
						+ " and _id in(select max(_id) as id from " + table
						+ " where ui=" + uid + ")  limit 1"));
		return records != null && records.size() > 0 ? (PostRecord) records.get(0) : null;
	}
	
	/**
	 * @return body and create time of the user's newest post, empty strings if there is none
	 */
	public static String[] getLatestBodyAndTime(long userId)
	{
		String ret[] = {"", ""};
		// The newest post is picked by ct text order, which can differ from the highest _id that
		// findLatest and getLastBody use.
		String queryStr = "select bo,ct from "  + table + " where ui=" + userId + " order by ct desc limit 1";
		Cursor cursor = AppContext.getDatabase().rawQuery(queryStr);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				ret[0] = cursor.getString(0);
				ret[1] = cursor.getString(1);
			}
			cursor.close();
			cursor = null;
		}
    	return ret;		
	}

	/**
	 * Returns "" when no post has that _id.
	 */
	public static String queryBody(long id)
	{
		String ret = "", queryStr = "select bo from "  + table + " where _id=" + id;
		Cursor cursor = AppContext.getDatabase().rawQuery(queryStr);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				ret = cursor.getString(0);
			}
			cursor.close();
			cursor = null;
		}
    	return ret;		
	}
	/**
	 * Reads the body of the user's highest-_id post, or "" when the user has none.
	 */
	public static String getLastBody(String userId)
	{
		String ret = "", queryStr = "select bo from "  + table + " where _id=(select max(_id) from " + table + " where ui=" + idList(userId) + ")";
		Cursor cursor = AppContext.getDatabase().rawQuery(queryStr);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				ret = cursor.getString(0);
			}
			cursor.close();
			cursor = null;
		}
    	return ret;		
	}
	/**
	 * Runs one UPDATE per record, writing its in-memory replyCount. A null or empty list does
	 * nothing, and an element that is not a PostRecord throws ClassCastException.
	 */
	public static void updateReplyCounts(List ret)
	{
		if(ret != null && ret.size() > 0)
		{
			for(Object sue : ret)
			{
				PostRecord record = (PostRecord)sue;
				AppContext.getDatabase().execSql("update  " + table 
						+ " set rc=" + record.replyCount 
						+ " where _id=" + record.id);
			}
		}
	}
	// Copies the matching post body and time into the friend items of the first group
	public static long updateSubscriptions(String list)
	{		
		// Returns -1 in every case; the results are written into the first friend group rather
		// than returned.
		List ret = null;		
		// The size check keeps get(0) off an empty groups list.
		if(FriendListManager.groups != null && FriendListManager.groups.size() > 0)
			if(FriendListManager.groups.get(0).items != null && FriendListManager.groups.get(0).items.size() > 0)
			{
				// The inner query finds the authors of the listed post ids and orders their posts
				// by ct. The outer GROUP BY ui returns one row per author. cc is not selected, so
				// commentCount stays 0.
				String sql = "select * from " 
						+ " (select _id,bi,ui,bo,vc,rc,ct,bb,si,oi,pi,tc,sp,pe,il,im from " 
						+ table 
						+ " where" + " ui in (SELECT ui from sn where _id in(" 
						+ idList(list) + ") group by ui) " + " order by ct asc ) GROUP BY ui";
				Cursor cursor = AppContext.getDatabase().rawQuery(sql);
				ret = fromCursor(cursor);
				if(ret != null && ret.size() > 0)
				{
					for(Object sue : ret)
					{
						PostRecord record = (PostRecord)sue;
						// Each returned record is matched against every item of group 0; only
						// items marked isFriend whose id equals the record's userId get the body
						// and time.
						for(int k = 0; k < FriendListManager.groups.get(0).items.size(); ++k)
							if(FriendListManager.groups.get(0).items.get(k).isFriend)
								if(record.userId == FriendListManager.groups.get(0).items.get(k).id)
								{
									FriendListManager.groups.get(0).items.get(k).latestSign = record.body;
									FriendListManager.groups.get(0).items.get(k).setLatestSignTime(record.createTime);
								}
					}
				}
			}
		return -1;
	}
	/**
	 * Insert or update
	 */
	public static ContentValues toContentValues(PostRecord record, Boolean includeId)
	{
		// Unboxing includeId throws NullPointerException if it is null, so callers must pass TRUE
		// or FALSE.
		ContentValues values = new ContentValues();
		if(includeId == true)
			values.put("_id", record.id);
		values.put("bi", record.kind);
		if(record.body != null)
			values.put("bo", record.body);		
		// ui, vc and rc are written only when positive, and bo and ct only when non-null, so an
		// update keeps the stored values of those columns. All other columns are always written,
		// nulls included.
		if(record.userId > 0)
			values.put("ui", record.userId);	
		if(record.viewCount > 0)
			values.put("vc", record.viewCount);			
		if(record.replyCount > 0)
			values.put("rc", record.replyCount);		
	    values.put("cc", record.commentCount);    	
	    if(record.createTime != null)
	    	values.put("ct", record.createTime);
	    values.put("bb", record.bindId);	
	    values.put("si", record.signId);
	    values.put("oi", record.originId);
	    values.put("pi", record.picId);
	    
	    values.put("tc", record.transmitCount);	
	    values.put("sp", record.spCount);
	    values.put("pe", record.peCount);
	    values.put("il", record.remoteImage);
	    
	    values.put("im", record.localImage);
		return values;   
	}
	
	/**
	 * Unlike columnNames, this list has no cc, so a select built from it leaves commentCount at 0
	 * in fromCursor.
	 */
	public static String columnList() {
		return "_id,bi,ui,bo,vc,rc,ct" + ",bb,si" + ",oi,pi,tc,sp,pe,il,im";
	}
	
	/**
	 * Builds the sign request: the current user id and session key, the count and type, then one
	 * item per map value. Map keys are ignored, and items follow HashMap iteration order.
	 */
	public static String buildSignXml(HashMap idList, boolean starred, int howMany)
	{
		StringBuilder sb  = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?><sign>");
		sb.append("<user>" + "<uid>" + FriendListManager.currentUserId + "</uid><pwd>" + FriendListManager.sessionKey + "</pwd></user>");
		sb.append("<count>" + howMany + "</count><type>" + AppUtils.booleanToString(starred) + "</type>");
		// Values must be Pair (user id, sign id), or the cast throws.
		for (Map.Entry entry : (Set<Map.Entry>) idList.entrySet()) {
			// For a value of Pair(7, "12"), this and the next line add
			// "<item><uid>7</uid><sid>12</sid></item>".
			sb.append("<item>" + "<uid>"+ ((Pair) entry.getValue()).first + "</uid>");
			sb.append("<sid>" + ((Pair) entry.getValue()).second + "</sid>" + "</item>");
		}
		sb.append("</sign>");		
		return sb.toString();
	}   
	
    public static boolean deleteByIds(String ids)
    {
		String idCsv = idList(ids);
		String queryStr = "delete from "  + table + " where _id in(" + idCsv + ")" ;
		// Notes are deleted by the same normalized id list only if the post delete succeeded, and
		// the result is false if either step fails.
		Boolean ok = AppContext.getDatabase().execSql(queryStr);
		if(ok)
			ok = Note.deleteBySources(idCsv);
		return ok;
    }
    
    public static boolean updateImage(String big, long id)
    {
		// Doubling single quotes keeps the path inside the SQL string literal.
		String escaped = big == null ? null : big.replace("'", "''");
		String queryStr = "update " + table 
				+ " set im='" + escaped + "' where _id=" + id;
		return AppContext.getDatabase().execSql(queryStr);
    }

	public static boolean incrementAction(long id, ActionType at) {
		boolean ok = false;
		String fieldName = "";		
		// Only praise bumps pe; stamp, and also a null ActionType, bump sp.
		if(at == ActionType.praise)
			fieldName = " pe=pe+1";
		else
			fieldName = " sp=sp+1 ";
		String queryStr = "update " + table 
				+ " set " + fieldName + " where _id=" + id;
		ok = AppContext.getDatabase().execSql(queryStr);
		return ok;
	}		
	
	/**
	 * si is used both as the post's _id and as the si column of Note.TABLE when counting replies.
	 */
	public static boolean refreshReplyCount(long si, PostRecord result)
	{
		boolean ok = false;
		StringBuilder sb = new StringBuilder();
		int count = 0;
		// With a record, the count is read first and stored into result.replyCount as well as the
		// row. If the cursor is null or empty, count stays 0, so rc is set to 0 and result is left
		// unchanged.
		if(result != null)
		{
			sb.append("select count(*) from " + Note.TABLE + " where si=" + si);			
			int c2 = 0;
			Cursor cur = AppContext.getDatabase().rawQuery(sb.toString());
			if(cur != null)
			{
				if(cur.moveToFirst())
				{
					c2 = cur.getInt(0);	
					count = c2;
					result.replyCount = c2;
				}
				cur.close();
			}
			sb.setLength(0);
			sb.append("update " + table + " set " + "rc" + "=" + count);
		}
		else
		{
			// Without a record, a single UPDATE computes the count in a subquery, and nothing is
			// returned to the caller.
			sb.append("update " + table + " set rc=(select count(*) from " + Note.TABLE + " where si=" + si + ")");
		}
		sb.append(" where _id=" + si);
		ok = AppContext.getDatabase().execSql(sb.toString());
		sb.setLength(0);
		return ok;
	}
	/**
	 * The id passes through idList, so a non-numeric id throws NumberFormatException before any
	 * SQL runs.
	 */
	public static boolean incrementReplyCount(String id) {
		boolean ok = false;
		String queryStr = "update " + table 
				+ " set rc=rc+1 where _id=" + idList(id);
		ok = AppContext.getDatabase().execSql(queryStr);
		return ok;
	}
	
	/**
	 * Builds comma separated id lists of the friends' posts, each starting with -1.
	 */
	public static List listIdBatches()
	{
		List list = new ArrayList();
		// Selects the posts whose ui is the fi of a friend row owned by the current user.
		String sql = "select _id from " + table + " where ui in(select fi from "+ FriendRecord.TABLE_NAME + " where ui=" + String.valueOf(FriendListManager.currentUserId) + ")";
		Cursor cursor = AppContext.getDatabase().rawQuery(sql);
		int howMany = 30, count = 0;
		String ids = "-1", id = "";
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Each batch holds up to 30 ids after the leading -1. The 31st row closes the
					// batch and starts a new one, with count reset to 1 after the increment, so 65
					// rows give batches of 30, 30 and 5.
					if(count < howMany)//30个
					{
						id = cursor.getString(0);		    	
						ids += "," + id;		  
					}
					else
					{
						list.add(ids);
						id = cursor.getString(0);
						ids = "-1" + "," + id;		  
						count = 0;
					}
					++count;
				} while (cursor.moveToNext());
			}
			// A batch that is only "-1" has length 2, while any real batch has length 4 or more,
			// so an empty result adds nothing.
			if(ids.length() > 3)
				list.add(ids);
			cursor.close();
			cursor = null;
		}
		return list;
	}
}
