/*
 * Persists notice records in the me table for the current user and answers the queries that page,
 * mark and prune them. toValues and fromCursor map fields to short column names in each direction,
 * and readAll turns a cursor into a list. The static query methods add a filter on ui and return
 * lists, id strings, counts or flags. Several methods take comma-separated id strings, which
 * splitIds and placeholders turn into bound ? parameters.
 */
package com.wellarel.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;

import com.wellarel.convert.AppUtils;
import com.wellarel.convert.Direction;
import com.wellarel.util.AppContext;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.List;

public final class NoticeRecord {
	public static String tableName ="me";
	
	public long rowId = -1L; //记录id
    public long userId = -1L; //属于的用户
    public int type=-1; //类型
    public int subType=-1;//子类型
    public long originId=-1L; //主贴id
    public long refId=-1L; //关联id
    public long parentCategoryId=-1L; //上级分类id
	public long createTime=-1L; //时间
	public Boolean liked=false; //喜欢了
	public String url; //相关的url
	public String content;
	 
	public Direction status=Direction.receive;
	
	public String body =null; //内容正文
	public String text=null;
	public boolean flagged =false;
	
	public boolean sent =false;
	
	/**
	 * _id is written only when fromNew is true, so an update never changes the key, and ui always
	 * comes from the current user rather than obj.userId. text, content, originId and refId are
	 * left out when unset, so an update keeps their stored values, while body and url are always
	 * written, even as null.
	 */
	private static ContentValues toValues(NoticeRecord obj, Boolean fromNew) {
    	 ContentValues values = new ContentValues();
         if(fromNew)
        	 values.put("_id", obj.rowId);
         values.put("ui", FriendListManager.currentUserId);
    	 if(obj.text!=null)values.put("te", obj.text);
    	 values.put("bd", obj.body);
    	 values.put("et", obj.type);
    	 values.put("ss", obj.subType);
    	 values.put("sd", AppUtils.booleanToString(obj.sent));
    	 if(obj.originId>0)values.put("ou", obj.originId);
    	 if(obj.refId>0)values.put("ru", obj.refId);
    	 if(obj.content!=null)values.put("ct", obj.content);
    	 values.put("it", AppUtils.booleanToString(obj.flagged));
    	 values.put("ul", obj.url);
    	 values.put("lk", AppUtils.booleanToString(obj.liked));
    	 values.put("st", obj.status.getValue());
         return values;
      }
    
    /**
     * createTime and parentCategoryId are never set from any column, so they stay at -1; the ct
     * column fills content, which is also the value the paging queries compare.
     */
    private static NoticeRecord fromCursor(Cursor cursor, String[] columnNames) {
    	NoticeRecord obj = new NoticeRecord();
         for (String col : columnNames) {
        	 if(col!=null){
	        	 if (col.equals("_id"))
	        		 obj.rowId = cursor.getLong(cursor.getColumnIndex(col));
	             if (col.equals("ui"))
	            	 obj.userId = cursor.getLong(cursor.getColumnIndex(col));
	        	 else if (col.equals("te"))
	        		 obj.text =cursor.getString(cursor.getColumnIndex(col));
	        	 else if (col.equals("bd"))
	        		 obj.body =cursor.getString(cursor.getColumnIndex(col));
	        	 else if (col.equals("et"))
	        		 obj.type =cursor.getInt(cursor.getColumnIndex(col));
	        	 else if (col.equals("ss"))
	        		 obj.subType =cursor.getInt(cursor.getColumnIndex(col));
	        	 else if (col.equals("sd"))
	        		 obj.sent =AppUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex(col)));
	        	 else if (col.equals("ou"))
	        		 obj.originId=cursor.getLong(cursor.getColumnIndex(col));	 
	        	 else if (col.equals("ru"))
		        	  obj.refId=cursor.getLong(cursor.getColumnIndex(col));	
	        	 else if (col.equals("ct"))
		        	  obj.content=cursor.getString(cursor.getColumnIndex(col));	 
	        	 else if (col.equals("it"))
	        		  obj.flagged=AppUtils.isTrueString(cursor.getString(cursor.getColumnIndex(col)));
	        	 else if (col.equals("lk"))
	        		  obj.liked=AppUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex(col)));
	        	 else if (col.equals("ul"))
	        		  obj.url=cursor.getString(cursor.getColumnIndex(col));
	        	 else if (col.equals("st"))
		        	  obj.status=Direction.fromValue(cursor.getInt(cursor.getColumnIndex(col)));
        	 }
         }
         return obj;
     }
    
    /**
     * This list must stay in step with the names fromCursor handles; queryPage and queryAfter
     * split it into their projection.
     */
    public static String columnNames(){
   	 return "_id,ui,te,bd,et,ss,sd,ou,ru,ct,it,lk,ul,st";
    }
    
    /**
     * String.valueOf turns a null argument into the text "null", giving a single part. Each part
     * is trimmed, so "3, 5" becomes ["3","5"].
     */
    private static String[] splitIds(String ids) {
    	String[] parts = String.valueOf(ids).split(",");
    	for (int i = 0; i < parts.length; i++) {
    		parts[i] = parts[i].trim();
    	}
    	return parts;
    }
    
    /**
     * For a count of 3 this gives "?,?,?", with one marker for each value that splitIds produced.
     */
    private static String placeholders(int count) {
    	StringBuilder sb = new StringBuilder();
    	for (int i = 0; i < count; i++) {
    		if (i > 0) sb.append(",");
    		sb.append("?");
    	}
    	return sb.toString();
    }
    
    /**
     * Returns the largest _id for the current user as a string, or "" when the query fails. With
     * no rows, max() gives one NULL row, so null is returned; fetchNotices sends that as -1.
     */
    public static String maxIdQuery(NoticeType nt){
    	String query="select max(_id) as maxid from "+NoticeRecord.tableName
    	 +" where ui="+FriendListManager.currentUserId;
    	 String str="";
    	 // For these two types, the maximum covers only rows with the matching et id. For any
    	 // other type, or when Tag has no positive id for the name, it covers all of the user's
    	 // rows.
    	 if(nt==NoticeType.system_msg){
    		 int i=Tag.findIdByName(NoticeType.system_msg.toString());
    		 if(i>0){
    			 query=query+" and et="+String.valueOf(i);
    		 }
    	 }else if(nt==NoticeType.get_add_msg){
    		 int i=Tag.findIdByName(NoticeCategory.user_have_track.toString());
    		 if(i>0){
    			 query=query+" and et="+String.valueOf(i);
    		 }
    	 }
    	 try {
    		// Blocks the calling thread for 20 ms before each query.
    		SystemClock.sleep(20);
 			Cursor cursor = AppContext.getDatabase().rawQuery(query);
 			if (cursor != null) {
 				if (cursor.moveToFirst()) {
 					str= cursor.getString(0);
 		        }
 				cursor.close();
 			} 
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
    	 return str;
    }
   
    /**
     * Each record is inserted under its own _id, and only ids whose insert returns a positive
     * value go into the comma-joined result, e.g. "12,15".
     */
    public static String saveAll(List ls){
	  	StringBuilder sb=new StringBuilder();
	  	if(ls!=null){
	 		for (NoticeRecord entity:(List<NoticeRecord>)ls){
	 			long i=AppContext.getDatabase().insert(NoticeRecord.tableName, toValues(entity, true));
	 			if(i>0){
	 				 if(sb.length()>0)sb.append(",");
	 				 sb.append(entity.rowId);
	 			}
	 		}
	 	}
	 	return sb.toString();
	 }
   
    /**
     * A record with a positive rowId is updated when its _id already exists and inserted
     * otherwise; records with rowId <= 0 are skipped. Ids are collected only when fromSucc is
     * true, so with false the result is always "". The list passed in is emptied before returning.
     */
    public static String upsertAll(List ls,Boolean fromSucc){
    	StringBuilder sb=new StringBuilder();
    	sb.append("");
    	if(ls!=null){
         for (NoticeRecord entity : (List<NoticeRecord>)ls) {
         	if(entity.rowId>0){
         	Cursor cursor=AppContext.getDatabase().query(NoticeRecord.tableName, new String[]{"_id"}, "_id=?", new String[]{String.valueOf(entity.rowId)});
 			 if (cursor != null) {
 				if (cursor.moveToFirst()) {
 					cursor.close();
 					int i=AppContext.getDatabase().update(NoticeRecord.tableName, toValues(entity, false), "_id=?", new String[]{String.valueOf(entity.rowId)});
 					if(i>0&&fromSucc){
		    			 if(sb.length()>0)sb.append(",");
		    			 sb.append(String.valueOf(entity.rowId));
		    		 }
 				} else{
 					cursor.close();
 					long i=AppContext.getDatabase().insert(NoticeRecord.tableName, toValues(entity,true));
		    		 if(i>0&&fromSucc){
		    			 if(sb.length()>0)sb.append(",");
		    			 sb.append(String.valueOf(entity.rowId));
		    		 }
 				}
 	        }
         	}
        }
      if(ls!=null)ls.clear();
       }
      return sb.toString();
    }
    
private static List readAll(Cursor cursor) {
     List<NoticeRecord> ls = new ArrayList();
     if (cursor != null) {
         final String[] columnNames = cursor.getColumnNames();
         if (cursor.moveToFirst()) {
        	 do {
                 ls.add(fromCursor(cursor, columnNames));
             } while (cursor.moveToNext());
         }  
         cursor.close();
     }
    return ls;	
   }
    
    /**
     * A sent value of "1" or "0" adds an sd filter, and any other value means no filter. When ct
     * is given, only rows with a strictly smaller ct are read, newest first.
     */
    public static List queryPage(String sent,String ct,int pageSize){
   	 String sd="";
   	 if(sent.equals("1")||sent.equals("0")){
    		sd=" and sd="+sent+" "; 
   	  }else {
   		sd=" ";  
   	  }
    	final Cursor cursor;
		 if(ct!=null&&!"".equals(ct)){
		   cursor = AppContext.getDatabase().queryWithSort(NoticeRecord.tableName, columnNames().split(","),
				   "ct<? and ui="+FriendListManager.currentUserId+sd, new String[]{ct}, " ct desc");
		  }else{
		   // With no ct given, the page starts at the newest ct: reqestCt begins with "=", so the
		   // comparison reads ct<=.
		   String reqestCt="=( select max(ct) from "+tableName+" where ui="+FriendListManager.currentUserId+sd+")";
		   cursor = AppContext.getDatabase().rawQuery(" select "+columnNames()+" from "+NoticeRecord.tableName
    			+" where ct<"+reqestCt+" and ui="+FriendListManager.currentUserId+sd+" order by ct desc ");
		  }
        final List<NoticeRecord> ls = new ArrayList();
        if (cursor != null) {
            final String[] columnNames = cursor.getColumnNames();
            if (cursor.moveToFirst()) {
           	 do {
           		 NoticeRecord mm= fromCursor(cursor, columnNames);
           		 // Records with rowId -1 or no content are skipped. Records sharing the same
           		 // content stay together, and the page closes at the first new content value once
           		 // pageSize is reached. With pageSize 2 and contents t3, t2, t2, t1, the loop adds
           		 // t3 and both t2 rows and then stops at t1, returning 3 records.
           		 if(mm.rowId!=-1&&mm.content!=null){
           			if(ls.size()>0){
           				NoticeRecord old=ls.get(ls.size()-1);
           				if(old.content.equals(mm.content)){
           					ls.add(mm);
           				}else{
           					if(ls.size()>=pageSize){
           						break;
           					}
           					ls.add(mm);
           				}
           			}else{
            			ls.add(mm);
           			}
           		 }
               } while (cursor.moveToNext());
            } 
            cursor.close();
        }
       return ls;	
    }
    
    /**
     * Removes the current user's rows of the user_have_track type whose _id is at least id, using
     * 85 as the type id when Tag has no positive one. A non-numeric id returns false and deletes
     * nothing.
     */
    public static boolean deleteFrom(String id){
    	int it=Tag.findIdByName(NoticeCategory.user_have_track.toString());
    	if(it<=0)it=85;
    	long fromId;
    	try {
    		fromId = Long.parseLong(String.valueOf(id).trim());
    	} catch (NumberFormatException e) {
    		return false;
    	}
    	return AppContext.getDatabase().execSql("delete from "+tableName+" where _id>="+fromId+" and et="+it+" and ui="+FriendListManager.currentUserId);
    }
    
    public static boolean noUnreadSince(String ids,String ct){
    	boolean bool=true;
    	String[] idArgs = splitIds(ids);
    	// ct is bound first and the ids after it, matching the order of the ? markers in the
    	// selection.
    	String[] args = new String[idArgs.length + 1];
    	args[0] = String.valueOf(ct);
    	System.arraycopy(idArgs, 0, args, 1, idArgs.length);
    	Cursor cursor = AppContext.getDatabase().query(tableName, new String[]{"_id"}, "ct>=? and _id not in("
    		+placeholders(idArgs.length)+") and st="+Direction.receive.getValue()
    		+" and ui="+FriendListManager.currentUserId, args);
        if (cursor != null) {
           if (cursor.moveToFirst()) {
             long maxId = cursor.getLong(0);
             // Returns false as soon as any received row other than the listed ids has ct at or
             // after the given value and a positive _id; a null cursor also gives false.
             if (maxId > 0) {
            	 bool=false;
             }
          }
         cursor.close();
       }else{
    	   bool=false;
       }
       return bool;
    }
    
    /**
     * Unlike queryPage, there is no sd filter here. With ct given, rows strictly newer than it are
     * returned in ascending order. Without ct, reqestCt starts with "=", so the comparison becomes
     * ct>= the newest ct and returns only the rows at that newest value.
     */
    public static List queryAfter(String ct){
     	final Cursor cursor;
 		 if(ct!=null&&!"".equals(ct)){
 			cursor = AppContext.getDatabase().queryWithSort(NoticeRecord.tableName, columnNames().split(","),
 					"ct>? and ui="+FriendListManager.currentUserId, new String[]{ct}, " ct asc");
 		  }else{
 		   String reqestCt="=( select max(ct) from "+tableName+" where ui="+FriendListManager.currentUserId+")";
 		   cursor = AppContext.getDatabase().rawQuery(" select "+columnNames()+" from "+NoticeRecord.tableName
     			+" where ct>"+reqestCt+" and ui="+FriendListManager.currentUserId+" order by ct asc ");
 		  }
    	 return readAll(cursor);	
    }
    
    
    public static String[] latestBodyAndTime(){
    	Cursor cursor = AppContext.getDatabase().rawQuery("select bd,ct from "+NoticeRecord.tableName+" where ui="
    			+FriendListManager.currentUserId+" order by ct desc limit 1");
    	
    	// Stays {"",""} when the user has no rows; otherwise it holds the newest row's bd and ct,
    	// and either can be null.
    	String arr[]={"",""};
        if (cursor != null) {
           if (cursor.moveToFirst()) {
        	   arr[0]=cursor.getString(0);
               arr[1]=cursor.getString(1);
          }
         cursor.close();
       }
       return arr;
    }
    
    public static int countUnsent(){
    	int cou=0;
    	// Counts the current user's rows with sd=0.
    	Cursor cursor = AppContext.getDatabase().rawQuery("select count(_id) from "+NoticeRecord.tableName+" where ui="+FriendListManager.currentUserId+" and sd=0");
    	if (cursor != null) {
	           if (cursor.moveToFirst()) {
	        	   cou=cursor.getInt(0);
	          }
	         cursor.close();
	       }
	     
        return cou;
    }
   
    
    public static NoticeRecord findById(String id) {
    	NoticeRecord obj=null;
    	 // The column list leaves out st, so the returned record's status stays at the default
    	 // receive. The result is the first match, or null when none matches.
    	 Cursor cursor = AppContext.getDatabase().query(NoticeRecord.tableName,
    			 new String[]{"_id","ui","te","bd","et","ss","sd","ou","ru","ct","it","lk","ul"},
    			 "_id=? and ui="+FriendListManager.currentUserId, new String[]{String.valueOf(id)});
    	  List<NoticeRecord> ls=  readAll(cursor);
         if (ls.size()>0) {
        	 obj=ls.get(0);
         } 
         return obj;
	}
    
    public static Boolean markAllRead(){
    	// Sets sd=1 on every row of the current user, whatever its id.
    	return AppContext.getDatabase().execSql("update "+NoticeRecord.tableName+" set sd=1 where "
  			  +" ui="+FriendListManager.currentUserId);
  	}
    
    public static List findByIds(String ids) {
    	String[] idArgs = splitIds(ids);
    	Cursor cursor = AppContext.getDatabase().query(NoticeRecord.tableName,
    			new String[]{"_id","ui","te","bd","et","ss","sd","ou","ru","ct","it","lk","ul"},
    			"_id in("+placeholders(idArgs.length)+") and ui="+FriendListManager.currentUserId, idArgs);
        return readAll(cursor);
	}
    
    public static Boolean deleteOld(){
        // SQLite's date() turns ct into a date and compares it with today minus 10 days, so rows
        // 10 or more days old are deleted. A ct that date() cannot parse gives NULL, the
        // comparison then fails, and the row is kept.
        return AppContext.getDatabase().execSql("delete from  "+NoticeRecord.tableName+" where "
        		+" ui="+FriendListManager.currentUserId+" and date(ct)<=date(date(),'-"+String.valueOf(10)+" day')");
    }
    
    public static Boolean markReadByIds(String ids){
  	  String[] idArgs = splitIds(ids);
  	  ContentValues values = new ContentValues();
  	  values.put("sd", 1);
  	  int i = AppContext.getDatabase().update(NoticeRecord.tableName, values,
  			  "_id in("+placeholders(idArgs.length)+") and ui="+FriendListManager.currentUserId, idArgs);
  	  // Returns true unless update reports a negative count, so an id list that matches no rows
  	  // still gives true.
  	  return i >= 0;
    }

}
