package com.wellarel.util;

import com.wellarel.convert.AppUtils;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.list.model.ContactRow;
import com.wellarel.list.model.ThreadInfo;
import com.wellarel.store.Contact;
import com.wellarel.store.FeedList;
import com.wellarel.store.FriendGroup;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 当前用户和好友列表: groups.get(0)是全部好友和手机联系人, groups.get(1)是可能认识的人
 */
public final class FriendListManager {

	public static long currentUserId = -1L;
	public static User currentUser = null;
	/** 帐号的密码(会话key), 每个请求以pwd发送, 也用于即时消息登录 */
	public static String sessionKey = "";
	public static String currentPhone = "";

	public static List<ThreadInfo> groups = null;
	/** 好友列表是否已加载 */
	public static boolean friendsLoaded = false;

	/**
	 * 读取当前用户资料, force时重新读取
	 * @return 当前用户资料是否可用
	 */
	public static boolean ensureLoaded(boolean force) {
		if (force || currentUser == null) {
			load(true);
		}
		return currentUser != null;
	}

	/**
	 * 重新读取当前用户资料
	 * @param withItems 同时读取照片库
	 * @param force 已读取过也重新读取
	 */
	public static boolean initData(boolean withItems, boolean force) {
		if (force || withItems || currentUser == null) {
			load(withItems);
		}
		return currentUser != null;
	}

	private static void load(boolean withItems) {
		User user = User.loadUser(currentUserId, withItems);
		if (user != null)
			currentUser = user;
	}

	/** 登录成功: 记下本机最近登录的用户 */
	public static void saveDeviceId() {
		User.saveDeviceId();
	}

	/** 读取好友和手机联系人, 按名称排序 */
	public static List<ThreadInfo> loadFriendList() {
		List<ThreadInfo> list = new ArrayList<ThreadInfo>();
		FriendGroup all = new FriendGroup();
		all.groupName = "";
		all.systemGroup = true;
		FriendRecord.appendConversation(list, all);
		ThreadInfo friends = list.get(0);
		Contact.loadByGroup(Contact.DEFAULT_GROUP_ID, friends.items, friends);
		sortByName(friends.items);
		ThreadInfo mayKnow = new ThreadInfo();
		mayKnow.id = FeedList.MAY_KNOW_GROUP_ID;
		list.add(mayKnow);
		friendsLoaded = true;
		return list;
	}

	public static ContactRow findById(List<ThreadInfo> groups, long id) {
		if (groups != null) {
			for (ThreadInfo group : groups) {
				for (ContactRow item : group.items) {
					if (item.id == id)
						return item;
				}
			}
		}
		return null;
	}

	/** 按电话号码查找 */
	public static ContactRow findByNumber(String number) {
		if (groups != null && number != null) {
			for (ThreadInfo group : groups) {
				for (ContactRow item : group.items) {
					if (number.equals(item.mobile))
						return item;
				}
			}
		}
		return null;
	}

	/** 从各分组删除一个好友(isFriend)或手机联系人 */
	public static void removeItem(long id, boolean isFriend, List<ThreadInfo> groups) {
		if (groups == null)
			return;
		for (ThreadInfo group : groups) {
			for (int i = group.items.size() - 1; i >= 0; i--) {
				ContactRow item = group.items.get(i);
				if (item.id == id && item.isFriend == isFriend) {
					group.items.remove(i);
					group.count--;
					if (isFriend)
						group.level--;
				}
			}
		}
	}

	public static void removeItem(long id, List<ContactRow> list) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).id == id)
				list.remove(i);
		}
	}

	/** 头像文件(field 5)或名称(field 3)改变 */
	public static void updateItemField(String value, long id, int field) {
		for (ContactRow item : friendsById(id)) {
			if (field == 3) {
				item.name = value;
				item.parts = null;
			} else if (field == 5) {
				item.smallHead = value;
				item.headPath = StoragePaths.getFilePath(FileCategory.UserHead, value);
				item.photo = null;
			}
		}
	}

	/**
	 * field 2: 最后一条聊天 {内容, 新消息数, 时间, 发送状态} 或只有 {新消息数}(0为清零);
	 * field 6: 最新签名 {内容, 时间}
	 */
	public static void updateItemField(String[] values, long id, int field) {
		for (ContactRow item : friendsById(id)) {
			if (field == 2) {
				int count = values.length > 1 ? AppUtils.parseIntOrDefault(values[1], 0)
						: AppUtils.parseIntOrDefault(values[0], 0);
				item.setUnreadCount(count == 0 ? 0 : item.unreadCount + count);
				if (values.length > 1) {
					item.lastMessage = values[0];
					item.setDateText(values[2]);
					item.sendState = values[3] == null ? null : AppUtils.parseIntOrMinusOne(values[3]);
				}
			} else if (field == 6) {
				item.latestSign = values[0];
				item.setLatestSignTime(values[1]);
			}
		}
	}

	/** field 7: 最后一条聊天的发送状态 */
	public static void updateItemField(int value, long id, int field) {
		for (ContactRow item : friendsById(id)) {
			if (field == 7)
				item.sendState = value;
		}
	}

	private static List<ContactRow> friendsById(long id) {
		List<ContactRow> found = new ArrayList<ContactRow>();
		if (groups != null) {
			for (ThreadInfo group : groups) {
				for (ContactRow item : group.items) {
					if (item.id == id && item.isFriend)
						found.add(item);
				}
			}
		}
		return found;
	}

	/** 按名称的拼音排序 */
	public static void sortByName(List<ContactRow> items) {
		Collections.sort(items, new Comparator<ContactRow>() {
			@Override
			public int compare(ContactRow a, ContactRow b) {
				return sortKey(a).compareTo(sortKey(b));
			}
		});
	}

	private static String sortKey(ContactRow item) {
		if (item.parts == null)
			item.parts = Pinyin.toPinyinList(com.wellarel.util.AppUtils.chooseString(item.name, item.nickname), true);
		StringBuilder key = new StringBuilder();
		if (item.parts != null) {
			for (String part : item.parts)
				key.append(part).append(' ');
		}
		return key.toString();
	}

	/** 按最后一条聊天的时间排序, 新的在前 */
	public static void sortByTime(List<ContactRow> items) {
		Collections.sort(items, new Comparator<ContactRow>() {
			@Override
			public int compare(ContactRow a, ContactRow b) {
				String ta = AppUtils.nullToEmpty(a.dateText);
				String tb = AppUtils.nullToEmpty(b.dateText);
				return tb.compareTo(ta);
			}
		});
	}
}
