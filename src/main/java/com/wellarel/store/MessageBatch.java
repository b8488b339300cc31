package com.wellarel.store;

import android.content.Intent;
import android.database.Cursor;

import com.wellarel.util.AppContext;
import com.wellarel.util.FriendListManager;

import java.util.Iterator;
import java.util.List;

/**
 * 批量保存好友（FriendRecord）到好友表：已有的（同一好友id和帐号）更新，没有的插入
 */
public final class MessageBatch {
	public List items = null;
	/** 写入全部列（不管 batchMode） */
	public Boolean inPlace = Boolean.valueOf(false);
	/** 保存后清空列表 */
	public boolean clearAfter = false;
	/** 保存后通知联系人列表重新载入 */
	public boolean sendFlag = false;
	/** 从列表中去掉已存在（被更新）的好友，只留下新插入的 */
	public boolean collectRemoved = false;
	/** 写入全部列 */
	public boolean batchMode = false;
	/** 记录写入成功的好友id */
	public boolean succeeded = false;
	private StringBuilder ids = new StringBuilder();

	public final void syncItems() {
		if (items == null)
			return;
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			FriendRecord friend = (FriendRecord) iterator.next();
			// Records without a positive friend id are skipped; they are never written, removed or
			// listed.
			if (friend.friendId <= 0)
				continue;
			String[] args = new String[] { String.valueOf(friend.friendId),
					String.valueOf(FriendListManager.currentUserId) };
			Cursor cursor = AppContext.getDatabase().query(FriendRecord.TABLE_NAME,
					new String[] { "_id" }, "fi=? and ui=?", args);
			if (cursor == null)
				continue;
			// Only whether a row exists matters, so the cursor is closed before writing.
			boolean exists = cursor.moveToFirst();
			cursor.close();
			boolean written;
			if (exists) {
				written = AppContext.getDatabase().update(FriendRecord.TABLE_NAME,
						FriendRecord.toContentValues(friend, false, batchMode, true),
						"fi=? and ui=?", args) > 0;
				// The entry is removed even when the update changed no row.
				if (collectRemoved)
					iterator.remove();
			} else {
				written = AppContext.getDatabase().insert(FriendRecord.TABLE_NAME,
						FriendRecord.toContentValues(friend, true, batchMode, true)) > 0;
			}
			// ids grows across calls and is never reset; for example, saves of friends 5 and then
			// 7 give "5,7".
			if (written && succeeded) {
				if (ids.length() > 0)
					ids.append(",");
				ids.append(friend.friendId);
			}
		}
		if (clearAfter)
			items.clear();
		if (sendFlag) {
			Intent intent = new Intent("wellarel.view_contact_contact_list.loadcontact");
			intent.putExtra("action_tag", "0");
			AppContext.app.sendBroadcast(intent);
		}
	}

	public final void saveAllChanges() {
		// batchMode stays true afterwards, so later syncItems calls also pass it as true.
		batchMode = true;
		syncItems();
	}

	/**
	 * 写入成功的好友id，以逗号分隔
	 */
	public final String getIdList() {
		return ids.toString();
	}
}
