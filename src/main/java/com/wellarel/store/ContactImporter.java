/*
 * Rebuilds the current user's Contact rows from the phone's address book. syncContacts first
 * deletes every Contact row whose oi equals FriendListManager.currentUserId. It then walks a
 * cursor of phone numbers sorted by contact id and merges consecutive rows that share an id into
 * one Contact. Each merged Contact is inserted when the id changes. bind must be called first if a
 * completion result is wanted; without both listener and notifier the import still runs, but
 * nothing is reported.
 */
package com.wellarel.store;

import android.database.Cursor;

import com.wellarel.contacthelper.AttributeSource;
import com.wellarel.contacthelper.ContactColumn;
import com.wellarel.contacthelper.PhoneContacts;
import com.wellarel.contacthelper.PhoneNumberQuery;
import com.wellarel.convert.ContactUtils;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppContext;
import com.wellarel.util.FriendListManager;

import java.util.HashMap;

public final class ContactImporter {
	 
     /**
      * Both stay null until bind is called, and syncContacts sends its result only when both are
      * set.
      */
     private ResultListener listener=null;
     private AsyncLoader notifier=null;

	public final void bind(ResultListener listener, AsyncLoader notifier) {
		this.listener = listener;
		this.notifier = notifier;
	}
	
	/**
	 * The delete runs before the query and attribute source are checked, so when PhoneContacts
	 * supplies neither, the user's contacts stay cleared and no result is sent.
	 */
	public final void syncContacts() {
		
	      	String deleteSql="delete from "+Contact.tableName+" where oi="+FriendListManager.currentUserId;
	  		AppContext.getDatabase().execSql(deleteSql);
	  		
	  		//导入手机本地联系人
			PhoneNumberQuery query = PhoneContacts.getQuery();
			AttributeSource attributeSource = PhoneContacts.getAttributeSource();
			if (query != null && attributeSource != null) {
			  // Sorting by contact id ascending puts each contact's rows in one consecutive run,
			  // which the preCId comparison below depends on; any other order would split one
			  // contact into several Contact rows.
			  Cursor cursor = query.runQuery(attributeSource.getQueryTarget(),query.columnName(ContactColumn.contact_id)+ " asc");
			   // Rows with cId <= 0 are skipped, so no accepted row has an id of -1; the first
			   // accepted row therefore always starts a new Contact.
			   long preCId=-1;
			   if (cursor != null) {
			    	 Contact last=null;
			    	 // hs holds the numbers already seen under the current contact and is
			    	 // cleared whenever a new contact starts.
			    	 HashMap<String,String> hs=new HashMap<String,String>();
			    	 if (cursor.moveToFirst()) {
			    		do {
			    			
			    		   long cId=cursor.getLong(cursor
	  									.getColumnIndex(query.columnName(ContactColumn.contact_id)));
	  					
			    		   String num = cursor.getString(cursor
	  									.getColumnIndex(query.columnName(ContactColumn.number)));
			    		   if(num!=null){
	  							// Surrounding spaces and every hyphen are removed before
	  							// extraction, e.g. " 138-0000-1111 " becomes "13800001111".
	  							num=num.trim().replace("-", "");
	  						}
			    		   String number=ContactUtils.extractContactNumber(num);
			    		   
			    		   // A row with no usable number or a non-positive contact id is skipped
			    		   // entirely and leaves preCId and last unchanged.
			    		   if(number !=null &&!"".equals(number)&&cId>0){
			    			 // 同一联系人的其他号码依次填入空闲字段
			    			 if(preCId==cId){
			    				if(!hs.containsKey(number)){
			    				  if (last==null) last=new Contact();
			    		          last.name=cursor.getString(cursor.getColumnIndex(query.columnName(ContactColumn.disply_name)));
			    		          last.info=cursor.getString(cursor.getColumnIndex(query.columnName(ContactColumn.nickname)));
			    		          // A new number goes into the first of these nine fields that
			    		          // Contact.isBlank reports blank. Because memo already holds the
			    		          // first number, a contact with numbers A, B and C normally ends
			    		          // up with memo=A, job=B and city=C.
			    		          if(Contact.isBlank(last.memo)){
			     				       last.memo=number;
			     				  }else if(Contact.isBlank(last.job)){
			    					   last.job=number;
			    				  }else if(Contact.isBlank(last.city)){
			    					  last.city=number;
			    				  }else if(Contact.isBlank(last.phone)){
			      					  last.phone=number;
			      				  }else if(Contact.isBlank(last.hometown)){
			      					  last.hometown=number;
			      				  }else if(Contact.isBlank(last.company)){
			      					  last.company=number;
			      				  }else if(Contact.isBlank(last.school)){
			      					  last.school=number;
			      				  }else if(Contact.isBlank(last.nickname)){
			      					  last.nickname=number;
			      				  }else if(Contact.isBlank(last.province)){
			    					  last.province=number;
			      				  }
			    		          hs.put(number, number);
			    				}
			    			 }else{
			    				 // A contact is written only when a different id appears, so until
			    				 // then it stays buffered in last.
			    				 if(last!=null){
			    					  Contact.insertContact(last);
			    				 }
			    				  last=new Contact();
			    		          last.name=cursor.getString(cursor.getColumnIndex(query.columnName(ContactColumn.disply_name)));
			    		          last.info=cursor.getString(cursor.getColumnIndex(query.columnName(ContactColumn.nickname)));
			    		          last.memo=number;
			    		          
			    		          hs.clear();
			    		          hs.put(number, number);
			    				  preCId=cId;
			    			  }
			    		     }
	
			    		} while (cursor.moveToNext());
			    	 // The last contact has no later id change to trigger its insert, so it is
			    	 // written here after the loop.
			    	 if(last!=null){
						  Contact.insertContact(last);
					 }
			    	 hs.clear();
			    	}
			     
				    cursor.close();
			   }
			 // Also reached when the cursor is null, in which case success is reported with
			 // nothing imported.
			 if (listener!=null&&notifier!=null){
   	    	 LoadResult result=new LoadResult("success",null);
   	    	  notifier.setListenerAndResult(listener,result);
   	          notifier.sendResult();
   	      }
		  }
	}

}
