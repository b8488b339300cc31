package com.wellarel.service;

import com.wellarel.store.ContactGroup;
import com.wellarel.store.FriendRecord;

/**
 * 读取本地保存的好友资料
 */
public final class FriendInfoService {

	/**
	 * 把本地保存的好友资料（含照片）读入 record；没有保存的资料时 record 保持不变
	 */
	public final void load(String friendId, FriendRecord record) {
		FriendRecord stored = new FriendRecord().queryFirst(friendId, false, ContactGroup.None, true);
		if (stored == null)
			return;
		// Copies every non-static declared field, private ones too, so new FriendRecord fields are
		// carried over without editing this loop.
		for (java.lang.reflect.Field field : FriendRecord.class.getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isStatic(field.getModifiers()))
				continue;
			field.setAccessible(true);
			try {
				field.set(record, field.get(stored));
			} catch (IllegalAccessException e) {
			}
		}
	}
}
