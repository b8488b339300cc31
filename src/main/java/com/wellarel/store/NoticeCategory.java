/*
 * Notice message categories, looked up by their exact constant names.
 */
package com.wellarel.store;

public enum NoticeCategory {
	system_msg, 
	user_msg,
	user_val_msg,
	s_msg,
	comm_msg,
	normal_msg,
	update_phone,
	update_manual_phone,
	
	as_friend,
	be_as_friend,
	add_fail,
	refuse,
	exist,
	succeed,
	
	add_validate,
	user_have_track,
	user_recommand,
	none,
	firend_brithday;

	/**
	 * Returns null for null and for any string that is not an exact, case-sensitive constant name,
	 * such as "SYSTEM_MSG".
	 */
	public static  NoticeCategory parse(String messageType) {
		try {
			return (messageType==null)?null:	NoticeCategory.valueOf(messageType);
		} catch (Exception ex) {
			return null;
		}
	}
}
