/*
 * Maps rows of the fgp table to FriendGroup objects and runs a few group-wide operations for the
 * current user. queryByUser reads rows through readAll, which matches each column by name.
 * decrementCounts lowers a group's stored counters in place. dispatch hands a list of contact ids
 * to an EntrySaver and runs its save either on a new SyncThread or on the calling thread.
 */
package com.wellarel.store;

import android.database.Cursor;

import com.wellarel.convert.AppUtils;
import com.wellarel.util.AppContext;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.List;

public final class FriendGroup {
	
	public long rowId = -1L; //记录id
	private long userId = -1L; //用户id
	public long parentId = -1L; //父id
	
	public String groupName;
	public boolean systemGroup=false;
	public int contactCount=0;
	public int activeCount=0;
	
	public String createTime;
	private List members=new ArrayList();
	
	public static String tableName ="fgp";
	
	/**
	 * Columns are matched by name, so an extra column is ignored and a missing one leaves its
	 * field at the default (-1, null, false or 0). The cursor is closed here, and a null cursor
	 * yields an empty list.
	 */
	private static  List readAll(Cursor cursor){
   	 List<FriendGroup> records=new ArrayList<FriendGroup>();
        if (cursor != null) {
            final String[] columnNames = cursor.getColumnNames();
            if (cursor.moveToFirst()) {
               do {
            	   FriendGroup record=new FriendGroup();
            	   for (String col : columnNames) {
            		if(col!=null){
            		  if (col.equals("_id"))
            			  record.rowId=cursor.getLong(cursor.getColumnIndex(col));
            		  else if (col.equals("ui"))
            			  record.userId=cursor.getLong(cursor.getColumnIndex(col));
            		  else if (col.equals("gn"))
            			  record.groupName=cursor.getString(cursor.getColumnIndex(col));
            		  else if (col.equals("pi"))
            			  record.parentId =cursor.getLong(cursor.getColumnIndex(col));
            		  else if (col.equals("isys"))
            			  record.systemGroup=AppUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex(col)));
            		  else if (col.equals("ec"))
            			  record.contactCount=cursor.getInt(cursor.getColumnIndex(col));
            		  else if (col.equals("ac"))
            			  record.activeCount=cursor.getInt(cursor.getColumnIndex(col));
            		  else if (col.equals("ct"))
            			  record.createTime=cursor.getString(cursor.getColumnIndex(col));
            		}
                  }
                  
                  records.add(record);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
       return records;	
   }
	
	/**
	 * Rows are sorted by isys and then by _id, both ascending.
	 */
	public static List queryByUser(String userId){
		Cursor cursor = AppContext.getDatabase().queryWithSort(tableName,
				new String[]{"_id","ui","gn","pi","isys","ec","ac","ct"},
				"ui=?", new String[]{String.valueOf(userId)}, "isys asc,_id asc");
		return readAll(cursor);
	}
	
	
	/**
	 * ec and ac each drop by one, but only for a group owned by the current user. Any exception is
	 * swallowed, so a failed update leaves the counts unchanged and gives the caller no signal.
	 */
	public static void decrementCounts(long gId){
    	
    	try {
			AppContext.getDatabase().execSql("update "+tableName+" set ec= ec-1 , ac=ac-1"
					+" where _id="+String.valueOf(gId)+" and ui="+String.valueOf(FriendListManager.currentUserId));
			
		
		} catch (Exception e) {
		}
    	
    }
	
	
	public static void dispatch(List contactIds,boolean increment){
  	   
  	   
  	    EntrySaver ts=new EntrySaver();
  	    ts.items=contactIds;
  		// With increment true, the save runs on a new SyncThread and this method returns at once;
  		// otherwise saveItems completes on the caller's thread before the method returns.
  		if(increment){
  	       SyncThread th=new SyncThread(ts);
  	    	 th.start();
  	    	 
  	     }else{
  	    	ts.saveItems();
  	    }
     } 

}
