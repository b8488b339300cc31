/*
 * Stores and reads a user's friend rows in table TABLE_NAME through AppContext.getDatabase().
 * toContentValues maps FriendRecord fields to short column names for writes, and listFromCursor
 * maps them back by column name for reads. Most queries and updates also filter on ui =
 * FriendListManager.currentUserId, so that static must be set before calling them. Other methods
 * build list models: syncListToCache merges records into the first entry of
 * FriendListManager.groups, and appendConversation joins messages, posts and files into one
 * ThreadInfo per group. The mobile value passes through CryptoHelper.restoreKey with false when
 * written and true when read.
 */
package com.wellarel.store;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.wellarel.R;
import com.wellarel.contacthelper.PhoneContacts;
import com.wellarel.contacthelper.ContactWriter;
import com.wellarel.convert.AllOrNo;
import com.wellarel.convert.Direction;
import com.wellarel.convert.FileCategory;
import com.wellarel.convert.StoragePaths;
import com.wellarel.convert.Visibility;
import com.wellarel.list.model.ContactRow;
import com.wellarel.list.model.ThreadInfo;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.CryptoHelper;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.List;

public class FriendRecord {
	
	/**
	 * Used as both friendId and _id of the record built by createDefault, and as the argument of
	 * the event it posts.
	 */
	public static long SYSTEM_ID = 1008;
	/**
	 * Every statement in this class splices this name into its SQL, so changing it moves all reads
	 * and writes together.
	 */
	public static String TABLE_NAME = "ct";

	/**
	 * Filled from the _id column by listFromCursor and never written by toContentValues, so -1
	 * means the record was not read from a row.
	 */
	private long localId = -1;
	public long groupId = -1;
	/**
	 * Set to currentUserId by createDefault and listFromCursor, but toContentValues writes ui from
	 * currentUserId directly and ignores this field.
	 */
	private long ownerId = -1;
	/**
	 * Written to fi, and also to _id when toContentValues is called with includeLocalId and a
	 * positive value.
	 */
	public long friendId = -1;
	public boolean enabled = false;
	/** 是否允许显示位置 */
	public boolean active = true;
	/** 系统用户（置顶） */
	public boolean pinned = false;
	private boolean muted = false;
	private boolean blocked = false;
	/**
	 * Stored in dt through getCode. Queries treat ContactGroup.None as "no dt filter".
	 */
	public ContactGroup group = ContactGroup.None;
	public String nickname;
	/** 学校 */
	public String school;
	public String phoneNumber;
	public String mobile;
	public String displayName;
	public String birthday;
	public int sex = -1;
	public Visibility visibility = Visibility.all;
	public String remark;
	public String company;
	public String intro;
	public int cityId = -1;
	public Boolean notifyEnabled = false;
	public PostRecord post = null;
	/**
	 * Filled only when listFromCursor is asked for latest messages.
	 */
	private ChatMessage latestMessage = null;
	public boolean synced = true;
	/**
	 * Both of these are dereferenced without a null check in toContentValues, so they must never
	 * be null when a record is saved.
	 */
	public AllOrNo state = AllOrNo.all;
	public AllOrNo sharePolicy = AllOrNo.all;
	/**
	 * Filled by createDefault, by queryFirst with fillFiles, and by listFromCursor with fillFiles,
	 * and left null otherwise.
	 */
	public List files = null;
	/** 是否当前用户自己 */
	public boolean self = false;
	public String updateTime;
	public Region region;
	
	
	/**
	 * Returns 0 when there is no cursor or no row. The type is compared using getCodeText, not
	 * getCode.
	 */
	public static int countByType(ContactGroup group) {
		Cursor cur = AppContext.getDatabase()
				.rawQuery(
						"select count(_id) from " + TABLE_NAME + " where ui="
								+ FriendListManager.currentUserId + " and dt=" + group.getCodeText());
	
		int n = 0;
		if (cur != null) {
			if (cur.moveToFirst())
				n = cur.getInt(0);

			cur.close();
			cur = null;
		}

		return n;
	}

	/**
	 * Uses bound arguments for fi and ui. It returns the _id of the first match, or -1 when no row
	 * matches.
	 */
	public static long findIdByFriendId(long id) {
		long localId = -1;

		Cursor cur = AppContext.getDatabase()
				.query(TABLE_NAME,
						new String[] { "_id" },
						"fi=? and ui=?",
						new String[] { String.valueOf(id),
								String.valueOf(FriendListManager.currentUserId)});
		if (cur != null) {
			if (cur.moveToFirst())
				localId = cur.getLong(0);

			cur.close();
			cur = null;
		}

		return localId;
	}
	
	/**
	 * Only queryFirst uses this list. Column order does not matter because listFromCursor looks
	 * each column up by name, but every column it reads must appear here.
	 */
	protected String getColumns(){
		return "_id,gi,fi,ui,en,ie,ac,pn,mu,dd,sn,et,pe,ci,ne,dt,ba,sx,pt,eu,mo,ad,yi,nf,se,sp";
		
	}

	/**
	 * Normalises a comma-separated id string before it is spliced into SQL. Blank parts are
	 * skipped and each part is trimmed and parsed as a long, so " 12, ,7" becomes "12,7" and a
	 * non-numeric part throws NumberFormatException. Null yields the text null, so fi=null or fi
	 * in(null) matches no row.
	 */
	private static String toIdList(String ids) {
		if (ids == null)
			return "null";
		StringBuilder sb = new StringBuilder();
		for (String part : ids.split(",")) {
			if (part.trim().length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(",");
			sb.append(Long.parseLong(part.trim()));
		}
		return sb.toString();
	}
	
	
	/**
	 * 把好友数据转换为 ContentValues
	 * 
	 * @param info
	 * @param includeLocalId
	 *            为 true 且好友 id 大于 0 时写入好友 id
	 * @return ContentValues
	 */
	protected static ContentValues toContentValues(FriendRecord info,
			Boolean includeLocalId, Boolean All, boolean useEncryption) {
		ContentValues values = new ContentValues();

		// Without this branch neither _id nor fi is put, so an insert gets a generated _id and no
		// fi value.
		if (includeLocalId && info.friendId > 0) {
			values.put("_id", info.friendId);
			values.put("fi", info.friendId);
		}

		// Updates through the three-argument overload with includeLocalId false therefore leave
		// the stored gi untouched.
		if (includeLocalId || All)
			values.put("gi", info.groupId);

		values.put("ui",
				FriendListManager.currentUserId);
		// Nickname, school, phone, display name, birthday and visibility are put only when
		// non-null, so an update keeps the stored value for a null field.
		if (info.nickname != null)
			values.put("ie",
					info.nickname);

		values.put("eu",
				com.wellarel.convert.AppUtils.nullToEmpty(info.remark));
		values.put("mo",
				com.wellarel.convert.AppUtils.nullToEmpty(info.company));
		values.put("ad",
				com.wellarel.convert.AppUtils.nullToEmpty(info.intro));

		// Flags are written with booleanToString and read back with getInt plus intToBoolean in
		// listFromCursor, so both sides must agree on the stored form.
		values.put("en",
				com.wellarel.convert.AppUtils.booleanToString(info.enabled));
		values.put("ac",
				com.wellarel.convert.AppUtils.booleanToString(info.active));

		values.put("pn",
				com.wellarel.convert.AppUtils.booleanToString(info.pinned)); // 置顶
		values.put("mu",
				com.wellarel.convert.AppUtils.booleanToString(info.muted));
		values.put("dd",
				com.wellarel.convert.AppUtils.booleanToString(info.blocked));
		values.put("sn",
				com.wellarel.convert.AppUtils.booleanToString(info.synced));

		if (info.school != null)
			values.put("et", info.school);
		if (info.phoneNumber != null)
			values.put("pe", info.phoneNumber);

		// In both branches an empty result leaves ci out of the values, so a blank mobile never
		// overwrites a stored one. listFromCursor applies restoreKey with true to undo the false
		// transform used here.
		if (useEncryption) {
			String path = CryptoHelper.restoreKey(info.mobile, false);
			if (path != null && !"".equals(path))
				values.put("ci",
						path);
		} else {
			if (info.mobile != null && !"".equals(info.mobile))
				values.put("ci",
						info.mobile);
		}

		if (info.displayName != null)
			values.put("ne",
					info.displayName);
		if (info.group != null)
			values.put("dt",
					info.group.getCode());
		if (info.birthday != null)
			values.put("ba", info.birthday);
		// Sex and city are put unconditionally, so their -1 defaults are stored as well.
		values.put("sx", info.sex);
		if (info.visibility != null)
			values.put("pt",
					info.visibility.getCode());

		values.put("yi", info.cityId);
		values.put("nf",
				com.wellarel.convert.AppUtils.booleanToString(info.notifyEnabled));

		values.put("se", info.state.getCode());
		values.put("sp", info.sharePolicy.getCode());
		return values;
	}

	/**
	 * Passes All as false, so gi is written only when includeLocalId is true.
	 */
	protected static ContentValues toContentValues(FriendRecord info,
			Boolean includeLocalId, boolean useEncryption) {
		return toContentValues(info, includeLocalId, false, useEncryption);
	}

	/**
	 * Builds the SYSTEM_ID friend with notifications on, sharePolicy no and synced false. With
	 * isSave it inserts using includeLocalId, All and encryption, so _id and fi are both
	 * SYSTEM_ID. Event 502 is posted only when insert returns a positive row id. Files are loaded
	 * whether or not the row was saved.
	 */
	public static FriendRecord createDefault(Boolean isSave) {
		FriendRecord friendInfo = new FriendRecord();
		
		friendInfo.mobile = "";
		friendInfo.enabled = true;
		friendInfo.friendId = SYSTEM_ID;
		friendInfo.notifyEnabled = true;
		friendInfo.sex = 1;
		friendInfo.groupId = -2;
		friendInfo.group = ContactGroup.friend;
		friendInfo.state = AllOrNo.all;
		friendInfo.ownerId = FriendListManager.currentUserId;
		friendInfo.friendId = SYSTEM_ID;
		friendInfo.synced = false;
		friendInfo.state = AllOrNo.all;
		friendInfo.sharePolicy = AllOrNo.no;
		friendInfo.displayName = "";

		if (isSave) {
			long newId = AppContext.getDatabase()
					.insert(
							TABLE_NAME,
							FriendRecord.toContentValues(
									friendInfo, true, true, true));
			if (newId > 0)
				AppContext.app.postEvent(
						502, SYSTEM_ID);
		}
		new FileRecord();
		friendInfo.files = FileRecord.queryByUser(String.valueOf(friendInfo.friendId));

		return friendInfo;
	}

	/**
	 * 如果是自己的资料，直接更新本地数据并返回 false，否则返回 true
	 */
	public static Boolean refreshSelfProfile(FriendRecord friend) {
		Boolean doRequest = true;
		// Only a record whose friendId equals the current user takes this path. Any other record
		// returns true untouched.
		if (friend.friendId == FriendListManager.currentUserId) {
			List list = new ArrayList(1);
			User newUser = new User();
			newUser.userId = friend.friendId;
			newUser.name = friend.displayName;
			newUser.intro = friend.intro;
			newUser.birthday = friend.birthday;
			newUser.cityId = friend.cityId;
			newUser.company = friend.company;
			newUser.privacy = friend.visibility;
			newUser.school = friend.remark;
			newUser.sex = friend.sex;

			newUser.state = friend.state;
			newUser.synced = friend.synced;
			list.add(newUser);

			// The user row is saved before FriendListManager is reinitialised and the two reload
			// broadcasts are sent, so listeners reading after the broadcasts see the saved values.
			User.saveAll(list, false);

			FriendListManager.initData(false, true);

			Intent intent = new Intent("wellarel.view_profile_user_info.loader");
			intent.putExtra("action_tag", "0");
			AppContext.app.sendBroadcast(intent);

			AppContext.app.sendBroadcast(new Intent(
					"wellarel.view_umore_system_more.load"));

			AppContext.app.release();
			doRequest = false;
		}
		return doRequest;
	}

	/**
	 * Matches on fi only and reads just the first row. chooseString is given ne first and ie
	 * second, and an empty string is returned when no row exists.
	 */
	public static String getDisplayName(String friendId) {
		String dispName = "";
		Cursor structuredCursor = AppContext
				.getDatabase()
				.rawQuery("select ie,ne from  "
						+ TABLE_NAME + "  where fi="
						+ toIdList(friendId));
		if (structuredCursor != null) {
			if (structuredCursor.moveToFirst()) {
				String name1 = structuredCursor.getString(0);
				String name2 = structuredCursor.getString(1);
				dispName = AppUtils.chooseString(
						name2, name1);
			}

			structuredCursor.close();
		}

		return dispName;
	}

	/**
	 * Reads rows without latest messages or files.
	 */
	private static List fromCursor(Cursor cur) {
		return listFromCursor(cur, false, false);
	}

	/**
	 * 从游标读取好友列表，可选填充最新消息和文件
	 * 
	 * @param cur
	 * @return
	 */
	protected static List listFromCursor(Cursor cur,
			Boolean fillLastestMessages, Boolean fillFiles) {
		// Closes the cursor itself, so callers must not touch it afterwards. A null cursor yields
		// an empty list.
		List items = new ArrayList();
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					FriendRecord info = new FriendRecord();

					info.localId = cur.getLong(cur
							.getColumnIndex("_id"));
					info.groupId = cur.getLong(cur
							.getColumnIndex("gi"));
					// The owner comes from currentUserId, not from the row's ui column.
					info.ownerId = FriendListManager.currentUserId;

					long friendId = cur.getLong(cur
							.getColumnIndex("fi"));
					info.friendId = friendId;
					info.enabled = com.wellarel.convert.AppUtils
							.intToBoolean(cur.getInt(cur
									.getColumnIndex("en")));

					info.nickname = cur.getString(cur
							.getColumnIndex("ie"));

					info.active = com.wellarel.convert.AppUtils
							.intToBoolean(cur.getInt(cur
									.getColumnIndex("ac")));
					
					info.pinned = com.wellarel.convert.AppUtils
							.intToBoolean(cur.getInt(cur
									.getColumnIndex("pn"))); // 置顶
					info.muted = com.wellarel.convert.AppUtils
							.intToBoolean(cur.getInt(cur
									.getColumnIndex("mu")));
					info.blocked = com.wellarel.convert.AppUtils
							.intToBoolean(cur.getInt(cur
									.getColumnIndex("dd")));
					info.synced = com.wellarel.convert.AppUtils
							.intToBoolean(cur.getInt(cur
									.getColumnIndex("sn")));

					info.school = cur.getString(cur
							.getColumnIndex("et"));

					String phoneNumber = cur.getString(cur
							.getColumnIndex("pe"));
					info.phoneNumber = phoneNumber;

					String avatarCode = cur.getString(cur
							.getColumnIndex("ci"));
					// Reverses the transform toContentValues applies with useEncryption, so mobile
					// holds the restored value.
					avatarCode = CryptoHelper.restoreKey(
							avatarCode, true);

					info.mobile = avatarCode;
					info.displayName = cur.getString(cur
							.getColumnIndex("ne"));
					int groupCode = cur.getInt(cur
							.getColumnIndex("dt"));

					info.group = ContactGroup.fromCode(groupCode);
					info.birthday = cur.getString(cur
							.getColumnIndex("ba"));
					info.sex = cur.getInt(cur
							.getColumnIndex("sx"));

					String itemIndex = cur.getString(cur
							.getColumnIndex("pt"));
					info.visibility = Visibility
							.parse(itemIndex);

					info.remark = cur.getString(cur
							.getColumnIndex("eu"));
					info.company = cur.getString(cur
							.getColumnIndex("mo"));
					info.intro = cur.getString(cur
							.getColumnIndex("ad"));
					info.cityId = cur.getInt(cur
							.getColumnIndex("yi"));
					info.notifyEnabled = com.wellarel.convert.AppUtils
							.intToBoolean(cur.getInt(cur
									.getColumnIndex("nf")));

					info.state = AllOrNo.fromCode(cur
							.getInt(cur.getColumnIndex("se")));
					info.sharePolicy = AllOrNo.fromCode(cur
							.getInt(cur
									.getColumnIndex("sp")));
					// Marks the row that describes the logged-in user.
					info.self = info.friendId == FriendListManager.currentUserId;

					items.add(info);
				} while (cur.moveToNext());
			}

			cur.close();
		}

		// Runs after the cursor is closed, one lookup per friend for each requested extra, so
		// large lists with both flags cost two queries per row.
		ChatMessage messages = null;
		FileRecord files = null;
		for (int i = 0; i < items.size(); i++) {
			if (fillLastestMessages) {
				if (messages == null) {
					messages = new ChatMessage();
				}

				((FriendRecord) items.get(i)).latestMessage = ChatMessage
						.findLatestByUser(((FriendRecord) items.get(i))
								.friendId);
			}
			if (fillFiles) {
				if (files == null)
					files = new FileRecord();
				((FriendRecord) items.get(i)).files = FileRecord
						.queryByUser(String.valueOf(((FriendRecord) items.get(i)).friendId));
			}
		}

		return items;
	}
	
	/**
	 * Returns early when the list is empty or the group cache is not loaded. It then adds missing
	 * friends to the first group, sorts it, deletes phone contacts that match each friend's
	 * mobile, and drops non-friend cache rows carrying those contact ids.
	 */
	public static void syncListToCache(List friends) {
		if (friends == null || friends.size() <= 0
				|| FriendListManager.groups == null
				|| FriendListManager.groups.size() <= 0)
			return;
		List favorites = new ArrayList(friends.size());

		for (int i = 0; i < friends.size(); i++) {
			FriendRecord friend = (FriendRecord) friends.get(i);
			ContactRow item = FriendListManager.findById(
					FriendListManager.groups, friend.friendId);
			// Only an existing row of type friend stops the add. A cached non-friend row with the
			// same id gets a new row added beside it.
			if (item != null && item.type == ContactGroup.friend)
				// 已经存在的好友不再添加
				continue;
			item = new ContactRow();
			item.groupId = friend.groupId;
			item.mobile = friend.mobile;
			item.isFriend = friend.enabled;
			item.id = friend.friendId;
			item.name = friend.displayName;
			item.nickname = friend.nickname;
			item.type = friend.group;

			// Only enabled friends raise the first group's level and get avatars, a placeholder
			// message, a date and a head path.
			if (friend.enabled) {
				FriendListManager.groups.get(0).level += 1;// 修改item中好友的数量

				item.lastMessage = ChatMessage.getLastBody(item.id);
				item.smallHead = FileRecord.findFileName(
						String.valueOf(friend.friendId), ImageSize.small.toString());
				item.bigHead = FileRecord.findFileName(
						String.valueOf(friend.friendId), ImageSize.big.toString());
				// Each size falls back to the other when it is null or empty while the other is
				// non-empty. Example: small "" and big "b.jpg" gives small "b.jpg". If both are
				// null, both stay null.
				if (item.smallHead == null
						|| ("".equals(item.smallHead) && item.bigHead != null && !""
								.equals(item.bigHead)))
					item.smallHead = item.bigHead;

				if (item.bigHead == null
						|| ("".equals(item.bigHead) && item.smallHead != null && !""
								.equals(item.smallHead)))
					item.bigHead = item.smallHead;

				// Formats the resource string with the friend's name and id.
				item.lastMessage = String.format(com.wellarel.util.AppUtils
						.getStringById(R.string.user_none_im_empty_string),
						item.name, item.id);
				item.setDateText(com.wellarel.convert.AppUtils.nowString());

				item.headPath = StoragePaths.getFilePath(
						FileCategory.UserHead, item.smallHead);
				item.photo = null;
			}

			favorites.add(item);
		}

		// count grows by every added row, while level grew only by enabled ones, so the two can
		// differ.
		FriendListManager.groups.get(0).count += favorites.size();
		if (favorites.size() > 0) {
			FriendListManager.groups.get(0).items.addAll(favorites);
			FriendListManager.sortByName(FriendListManager.groups
					.get(0).items);
		}
		 

		// 删除对应的联系人，并从缓存中移除非好友的同 id 条目

		List key = new ArrayList();
		// Contact ids are found by each friend's mobile and deleted in a single call with a
		// comma-joined list such as "4,9".
		StringBuilder keys = new StringBuilder();
		for (FriendRecord friend: (List<FriendRecord>) friends) {
			long id = Contact.findIdByKeyword(
					friend.mobile, true);
			if (id > 0) {
				key.add(id);
				if (keys.length() > 0)
					keys.append(",");
				keys.append(id);
			}
		}

		if (keys.length() > 0)
			Contact.deleteByIds(keys.toString());

		// Each matching key removes a non-friend row with that id from the cache. i is stepped
		// back after a removal so the next row is not skipped. Matched keys are dropped so the
		// scan stops once none remain.
		if (key.size() > 0) {
			for (int i = 0; i < FriendListManager.groups.get(0).items
					.size(); i++) {
				ContactRow item = FriendListManager.groups.get(0).items
						.get(i);
				if (key.size() <= 0)
					break;
				for (int j = 0; j < key.size(); j++) {
					if (!item.isFriend && item.id == (Long) key.get(j)) {
						FriendListManager.groups.get(0).items.remove(i);
						key.remove(j);
						i--;
					}
				}
			}
		}
	}
	/**
	 * Builds one ThreadInfo for a FriendGroup and appends it to groups, even when no friend
	 * matches.
	 */
	public static void appendConversation(List groups, FriendGroup group) {
		ThreadInfo items = new ThreadInfo();
		items.title = group.groupName;
		items.id = group.rowId;
		items.expanded = false;
		items.selected = group.systemGroup;
		items.level = 0;
		items.count = 0;;
		
		String orderWhere = "";
		// A group with rowId 0 or less lists every friend row of the user. A positive rowId lists
		// only rows whose gi equals it.
		if (group.rowId > 0)
			orderWhere = " and t.gi=" + String.valueOf(group.rowId);

		StringBuilder orderBy = new StringBuilder();
		// Column indices used below: 0 _id, 1 ie, 2 ci, 3 ne, 4 dt, 5 sp, 6 en, 7 to 10 message
		// ct, bo, st, se, 11 file fn, 12 and 13 post bo and ct.
		orderBy.append("select t._id,t.ie,t.ci,t.ne,t.dt,t.sp,t.en,l.ct,l.bo,l.st,l.se,h.fn,s.bo,s.ct from ");

		// The post join keeps the user's row with the greatest ct, and the file join keeps the
		// user's row with the lowest _id. Rows are grouped per friend and ordered by message _id,
		// newest first.
		orderBy.append(TABLE_NAME
				+ " as t left join "
				+ ChatMessage.tableName
				+ " as l on l.ui=t._id  left join "
				+ PostRecord.table
				+ " as s on s.ui=t._id and s.ct=(select max(ct) from sn where ui=t._id) left join "
				+ FileRecord.tableName
				+ " as h on h.ui=t._id and h._id=(select min(_id) from "
				+ FileRecord.tableName
				+ " where ui=t._id) where t.ui="
				+ String.valueOf(FriendListManager.currentUserId)
				// 只列好友: 查看过、推荐过的用户也存在这张表里
				+ " and t.dt=" + ContactGroup.friend.getCode()
				+ orderWhere + " group by t._id order by l._id desc");

		Cursor cur = AppContext.getDatabase().rawQuery(
				orderBy.toString());

		if (cur != null) {
			// The list exists only when a cursor came back, so a null cursor leaves items.items as
			// ThreadInfo created it.
			items.items = new ArrayList();
			if (cur.moveToFirst()) {
				do {
					ContactRow item = new ContactRow();
					item.id = cur.getLong(0);
					// Takes the group's rowId, not the row's own gi, so rows under group 0 all
					// carry 0.
					item.groupId = group.rowId; // 作为分组的id
					item.isFriend = true;
					item.mobile = CryptoHelper.restoreKey(
							cur.getString(2), true);
					item.enabled = com.wellarel.convert.AppUtils
							.intToBoolean(cur.getInt(6));
					item.scope = AllOrNo.fromCode(cur.getInt(5));
					item.type = ContactGroup
							.fromCode(cur.getInt(4));
					item.name = cur.getString(3);
					item.nickname = cur.getString(1);

					item.setDateText(cur.getString(7));
					item.lastMessage = cur.getString(8);

					// Only sent messages get a state: waiting or sending gives 1, sent gives 2 and
					// read gives 3. Any other direction keeps the default.
					int direction = cur.getInt(9);
					if (direction == Direction.send.getValue()) {
						int icorTag = cur.getInt(10);
						if (icorTag == SendState.WaitSend.getCode()
								|| icorTag == SendState.SendIng.getCode()) {
							item.sendState = 1;
						} else if (icorTag == SendState.IsRead.getCode()) {
							item.sendState = 3;
						} else if (icorTag == SendState.SendEnd.getCode()) {
							item.sendState = 2;
						}
					}

					item.latestSign = cur.getString(12);
					item.setLatestSignTime(cur.getString(13));

					// One extra query per row for the unread count. The unread flag below is
					// cleared regardless of this count.
					int count = ChatMessage.countNewMessages(item.id);
					item.setUnreadCount(count);

					item.smallHead = cur.getString(11);// 用户头像路径

					item.headPath = StoragePaths.getFilePath(
							FileCategory.UserHead, item.smallHead);

					item.unread = false;

					// level and count rise together here, so both end equal to the number of rows.
					items.level += 1;// 修改item中好友的数量

					items.count += 1;

					items.items.add(item);

				} while (cur.moveToNext());
			}

			cur.close();
		}

		groups.add(items);
	}
	/**
	 * asyncUpdate 为 true 时在新线程中执行，否则直接执行
	 */
	public static void loadFriends(List friends,
			Boolean notify, boolean asyncUpdate, boolean allFriendData,
			boolean clearAfter, boolean exclude, boolean complete) {
		MessageBatch mb = new MessageBatch();
		mb.items = friends;
		mb.inPlace = notify;
		mb.clearAfter = clearAfter;
		mb.sendFlag = complete;
		// When clearAfter is set, collectRemoved is forced false and exclude is ignored.
		mb.collectRemoved = clearAfter ? false
				: exclude;
		mb.batchMode = allFriendData;
		if (asyncUpdate)
			new MessageBatchThread(mb).start();
		else
			mb.syncItems();
	}
	
	/**
	 * Uses notify false, allFriendData false, clearAfter true and complete true, so exclude has no
	 * effect.
	 */
	public static void loadFriendsSimple(List friends, boolean asyncUpdate) {
		loadFriends(friends, false, asyncUpdate, false, true, false, true);
	}
	/**
	 * Instance method so it can use the overridable getColumns. Returns null when no row matches.
	 * With inPlace it attaches the latest post found for the raw friendId string, and with
	 * fillFiles it attaches the friend's files.
	 */
	public final FriendRecord queryFirst(String friendId,
			Boolean inPlace, ContactGroup group, Boolean fillFiles) {
		FriendRecord info = null;
		StringBuffer columns = new StringBuffer();
		columns.append("select ");
		columns.append(getColumns());

		columns.append(" from " + TABLE_NAME);
		columns.append(" where ui="
				+ String.valueOf(FriendListManager.currentUserId)
				+ " and fi=" + toIdList(friendId));
		if (group != ContactGroup.None)
			columns.append(" and dt=" + group.getCode());

		columns.append(" limit 1");

		List items = fromCursor(AppContext.getDatabase()
				.rawQuery(columns.toString()));
		columns.setLength(0);
		columns = null;

		if (items != null && items.size() > 0) {
			if (inPlace) {
				new PostRecord();
				((FriendRecord) items.get(0)).post = PostRecord
						.findLatest(friendId);
			}

			if (fillFiles) {
				new FileRecord();
				((FriendRecord) items.get(0)).files = FileRecord
						.queryByUser(String.valueOf(((FriendRecord) items.get(0)).friendId));
			}

			info = (FriendRecord) items.get(0);
		}

		return info;
	}

	/**
	 * Writes key into dt as quoted text for the friend's fi under the current user, and returns
	 * execSql's result.
	 */
	public static boolean updateField(long friendId, int key) {
		StringBuilder sql = new StringBuilder();
		sql.append("Update " + TABLE_NAME + " set dt='" + key + "' where fi="
				+ friendId + " and ui=" + FriendListManager.currentUserId);
		return AppContext.getDatabase().execSql(sql.toString());
	}
	/**
	 * 检查某个id的联系人是否存在
	 * 
	 * @param rowId
	 * @return
	 */
	public static boolean existsWithType(long rowId, ContactGroup group) {
		boolean ok = false;
		StringBuilder sql = new StringBuilder();
		sql.append("select count(_id)");
		sql.append(" from ");
		sql.append(TABLE_NAME);
		sql.append(" where _id=" + rowId + " and ui="
				+ FriendListManager.currentUserId);
		sql.append(" and dt=" + group.getCode());
		Cursor cur = AppContext.getDatabase()
				.rawQuery(sql.toString());
		if (cur != null) {
			if (cur.moveToFirst()) {
				ok = cur.getInt(0) > 0;
			}

			cur.close();
			cur = null;
		}

		return ok;
	}
	
	
	/**
	 * 更新好友信息
	 * 
	 * @param friendId
	 * @param info
	 * @return
	 */
	public static boolean updateInfo(long friendId, String info) {
		StringBuilder key = new StringBuilder();
		key.append("Update " + TABLE_NAME + " set ie='"
				+ String.valueOf(info).replace("'", "''") + "' where fi="
				+ friendId + " and ui=" + FriendListManager.currentUserId);
		return AppContext.getDatabase().execSql(key.toString());
	}

	/**
	 * 更新联系人名称
	 * 
	 * @param friendId
	 * @return
	 */
	public static boolean updateName(String phoneName, String surname,
			long friendId) {
		// Returns false without touching the table when phoneName is null or empty or friendId is
		// not positive. The update matches _id, and a null surname is stored as the text null.
		boolean ok = false;
		if (phoneName == null || "".equals(phoneName) || friendId <= 0)
			return ok;

		StringBuilder sql = new StringBuilder();
		sql.append("update " + TABLE_NAME + " set ne='"
				+ phoneName.replace("'", "''") + "',ie='"
				+ String.valueOf(surname).replace("'", "''") + "' where _id=" + friendId
				+ " and ui=" + FriendListManager.currentUserId);
		ok = AppContext.getDatabase().execSql(sql.toString());

		return ok;
	}

	/**
	 * 检查某个id的联系人是否存在
	 * 
	 * @param friendId
	 * @return
	 */
	public static boolean existsWithDataType(String friendId,
			ContactGroup type) {
		boolean ok = false;
		String typeWhere = "";
		// ContactGroup.None skips the dt filter, so any row type counts.
		if (type != ContactGroup.None)
			typeWhere = " and dt=" + type.getCode();
		// Any exception, such as NumberFormatException from toIdList, is swallowed and the method
		// returns false.
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select _id from " + TABLE_NAME);
			sql.append(" where ui="
					+ String.valueOf(FriendListManager.currentUserId)
					+ " and fi=" + toIdList(friendId) + typeWhere);
			Cursor cur = AppContext.getDatabase()
					.rawQuery(sql.toString());
			if (cur != null) {
				if (cur.moveToFirst()) {
					ok = true;
				}

				cur.close();
			}

		} catch (Exception ex) {
		}

		return ok;
	}

	/**
	 * 检查某个id的联系人是否存在
	 * 
	 * @param friendId
	 * @return
	 */
	public static boolean existsForFi(String friendId) {
		return existsWithDataType(friendId, ContactGroup.None);
	}
	
	/**
	 * 删除好友
	 * 
	 * @param friendId
	 * @return
	 */
	public static boolean deleteByFi(String friendId) {
		StringBuilder sql = new StringBuilder();
		sql.append("Delete from ");
		sql.append(TABLE_NAME
				+ " where fi in(" + toIdList(friendId) + ") and ui="
				+ FriendListManager.currentUserId);
		return AppContext.getDatabase().execSql(sql.toString());
	}
	
	/**
	 * 跟android联系人同步
	 * 
	 * @param friends
	 */
	public static boolean pushContacts(List friends) {
		// Returns false when the list is empty or no writer is available. Otherwise it returns
		// true after the loop, whatever each addContact did.
		boolean ok = false;
		if (friends == null || friends.size() <= 0)
			return ok;

		ContactWriter writer = PhoneContacts.getWriter();

		if (writer == null)
			return ok;

		for (FriendRecord item: (List<FriendRecord>) friends) {
			// The name prefers displayName, then nickname, then the mobile itself.
			String displayName = AppUtils.chooseString(AppUtils
					.chooseString(item.displayName, item.nickname),
					item.mobile, false);
			writer.addContact(displayName, item.mobile);
		}
		return (ok = true);
	}

	/**
	 * Unlike getDisplayName, this is filtered by ui, and ne is passed to chooseString first.
	 */
	public static String getNameAndInfo(String friendId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select ne,ie");
		sql.append(" from " + TABLE_NAME + " where ");
		sql.append("fi=" + toIdList(friendId) + " and ui="
				+ FriendListManager.currentUserId);
		Cursor cur = AppContext.getDatabase()
				.rawQuery(sql.toString());
		String name = "";
		if (cur != null) {
			if (cur.moveToFirst()) {
				name = AppUtils.chooseString(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}

		return name;
	}
	
	/**
	 * Matches on _id. It returns false only when a row exists and its sp equals AllOrNo.no, so a
	 * missing row counts as allowed.
	 */
	public static boolean isAllowed(long localId) {
		boolean ok = true;
		StringBuilder sql = new StringBuilder();
		sql.append("select sp from " + TABLE_NAME + " where _id="
				+ String.valueOf(localId) + " and ui="
				+ String.valueOf(FriendListManager.currentUserId));

		Cursor cur = AppContext.getDatabase()
				.rawQuery(sql.toString());
		if (cur != null) {
			if (cur.moveToFirst()) {
				if (cur.getInt(0) == AllOrNo.no.getCode())
					ok = false;
			}

			cur.close();
			cur = null;
		}

		return ok;
	}
	
	/**
	 * Returns null for a null or empty code. The code is transformed with restoreKey(false), the
	 * same step toContentValues uses on write, so it matches the stored ci. mobile keeps the
	 * caller's original code, and avatars are looked up after the cursor is closed.
	 */
	public static ContactRow findByCode(String code) {
		ContactRow item = null;
		if (code == null || "".equals(code))
			return item;

		String restoredCode = CryptoHelper.restoreKey(code, false);

		Cursor cur = AppContext
				.getDatabase()
				.rawQuery("select _id,ne,ie from "
						+ TABLE_NAME + " where ci='"
						+ String.valueOf(restoredCode).replace("'", "''") + "' and ui="
						+ FriendListManager.currentUserId);

		if (cur != null) {
			if (cur.moveToFirst()) {
				item = new ContactRow();
				item.id = cur.getLong(0);
				item.name = cur.getString(1);
				item.mobile = code;
				item.nickname = cur.getString(2);
				item.isFriend = true;
			}

			cur.close();
		}

		if (item != null) {
			item.smallHead = FileRecord.findFileName(
					String.valueOf(item.id), ImageSize.small.toString());
			item.bigHead = FileRecord.findFileName(String.valueOf(item.id),
					ImageSize.big.toString());
		}
		return item;
	}

}
