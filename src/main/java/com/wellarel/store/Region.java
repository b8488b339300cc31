/*
 * Stores a tree of named places in the scy table, with each row pointing to its parent through pi.
 * findRoots treats pi = -1 as a root, and findChildren reads one level below a given id.
 * findParentId and parentPath look one level upward. saveAll replaces rows by id, and every read
 * passes through readAll, which matches columns by name.
 */
package com.wellarel.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;

import com.wellarel.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public final class Region {
	public long rowId = -1L; //记录id
	public long parentId = -1L; //父id
	public String name;
	public String latitude;
	public String longitude;
	public String code;
	public static String tableName ="scy";
	
	
	public static String columnNames(){
		return " _id,pi,cn,cc,la,lo";
	}
	
	/**
	 * The six values follow the column order of columnNames, so the two must change together.
	 */
	public static String insertStub(String id){
		// Every column after the id is filled with '0'.
		return "insert into "+tableName+"("+columnNames()+") values('"+id+"','0','0','0','0','0')";
	}
	

	/**
	 * Returns "-1" when lst is null. Otherwise it deletes the rows named in hasIds, unless hasIds
	 * is "" or "-1", then inserts each Region and returns the inserted ids comma-joined, e.g.
	 * "3,7". lst is cleared afterwards.
	 */
	public static String saveAll(List lst,String hasIds){
  	  StringBuilder sb=new StringBuilder();
  	  if(lst!=null){
  		SystemClock.sleep(20);  
  	   if(!hasIds.equals("")&&!hasIds.equals("-1")){
  		 // Only parts that parse as longs are kept, so "4, x,9" becomes "4,9"; when no part
  		 // parses, the delete is skipped.
  		 String idList=numericIds(hasIds);
  		 if(!idList.equals("")){
  		  String query="delete from "+Region.tableName+" where _id in("+idList+")";
  		  AppContext.getDatabase().execSql(query);
  		 }
  	  }
  		for (Region sr:(List<Region>)lst){
  		 // A Region without a positive rowId is neither inserted nor listed in the result.
  		 if(sr.rowId>0){
  		  long i=AppContext.getDatabase().insert(Region.tableName, toValues(sr, true));
  		  if(i>0){
  		   if(sb.length()>0)sb.append(",");
  		   sb.append(sr.rowId);
  		  }
  		  
  		 }
  		}
   	 if(lst!=null)lst.clear();
   }else{
  	 return "-1";
   }
  	 return sb.toString();
    }
	
	private static String numericIds(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String part : ids.split(",")) {
			try {
				long id = Long.parseLong(part.trim());
				if (sb.length() > 0) sb.append(",");
				sb.append(id);
			} catch (NumberFormatException e) {
			}
		}
		return sb.toString();
	}
	
	private static ContentValues toValues(Region obj, Boolean fromNew) {
        ContentValues values = new ContentValues();
        if(fromNew)
       	  values.put("_id", obj.rowId);
        // A parentId <= 0 or a null string leaves that column out of the values, so the insert
        // does not set it.
        if(obj.parentId>0)values.put("pi", obj.parentId);
        
        if(obj.name!=null)values.put("cn", obj.name);
        if(obj.code!=null)values.put("cc", obj.code);
        if(obj.latitude!=null)values.put("la", obj.latitude);
        if(obj.longitude!=null)values.put("lo", obj.longitude);
        return values;
     }
	
	private static  List readAll(Cursor cursor){
    	 List<Region> records=new ArrayList<Region>();
         if (cursor != null) {
             final String[] columnNames = cursor.getColumnNames();
             if (cursor.moveToFirst()) {
                do {
                	Region record=new Region();
             	   for (String col : columnNames) {
             		if(col!=null){
             		  if (col.equals("_id"))
             			  record.rowId=cursor.getLong(cursor.getColumnIndex(col));
             		  else if (col.equals("pi"))
             			  record.parentId =cursor.getLong(cursor.getColumnIndex(col));
             		  else if (col.equals("cn"))
             			  record.name=cursor.getString(cursor.getColumnIndex(col));
             		  else if (col.equals("la"))
             			  record.latitude=cursor.getString(cursor.getColumnIndex(col));
             		  else if (col.equals("lo"))
             			  record.longitude=cursor.getString(cursor.getColumnIndex(col));
             		  else if (col.equals("cc"))
             			  record.code=cursor.getString(cursor.getColumnIndex(col));
             		}
                   }
                   records.add(record);
                   
                 } while (cursor.moveToNext());
             }
             cursor.close();
         }
        return records;	
    }
	
    public static int count2(){
    	// Starts at 2600, and that value is returned unchanged when the query gives no cursor or
    	// no row.
    	int iCount=2600;
    	Cursor cursor = AppContext.getDatabase().rawQuery("select count(_id) from "+tableName);
        if (cursor != null) {
               if (cursor.moveToFirst()) {
                  iCount = cursor.getInt(0);
           }
           cursor.close();
       }
    	return iCount;
    }
    
    public static List findChildren(String id) {
    		return readAll(AppContext.getDatabase().queryWithSort(tableName,projection(),
    				"pi=?", new String[]{id}," _id asc"));
	}
	
	public static Boolean deleteAll(){
       return AppContext.getDatabase().execSql("delete from "+Region.tableName);
	}
	
	/**
	 * Returns the _id of the row that rowId's pi points to, as a string. It returns "-2" when
	 * rowId does not exist or no row has the id its pi names.
	 */
	public static String findParentId(String rowId) {
		String childId="-2";
		Cursor cursor = AppContext.getDatabase().query(tableName, new String[]{"_id"},
				"_id=(select pi from "+tableName+" where _id=?)", new String[]{String.valueOf(rowId)});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
			 childId = cursor.getString(0);
	        }
			cursor.close();
		} 
		return childId;
	}
	
	public static String parentPath(String rowId){
		String path="";
		long id;
		try {
			// Only a parsed long is put into the SQL text; input that does not parse returns ""
			// without querying.
			id = Long.parseLong(String.valueOf(rowId).trim());
		} catch (NumberFormatException e) {
			return path;
		}
		// psc is the row itself and csc its parent, so a parent named "A" with a child named "B"
		// gives "A B". When no parent row exists, the left join leaves csc.cn NULL, SQLite's ||
		// then yields NULL, and path becomes null.
		String query="select (csc.cn ||' '||psc.cn) as ccn from  "+tableName
				+" as psc left join "+tableName+" csc  on  psc.pi=csc._id " +
				"where psc._id="+id+" limit 1";
		
		Cursor cursor = AppContext.getDatabase().rawQuery(query);
	    if (cursor != null) {
		   if (cursor.moveToFirst()) {
			 path = cursor.getString(0);
		   }  
		  cursor.close();
		}  
		
		return path;
	}
	
	public static List findRoots(){
		return readAll(AppContext.getDatabase().queryWithSort(tableName,projection(),
				"pi=?", new String[]{"-1"}," _id asc"));
	}
	
	private static String[] projection() {
	        return new String[]{"_id","pi","cn","cc","la","lo"};
	}
}
