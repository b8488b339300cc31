package com.wellarel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.wellarel.convert.Direction;
import com.wellarel.list.model.ContactRow;
import com.wellarel.list.model.ThreadInfo;
import com.wellarel.util.AppContext;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store classes on the real SQLite schema (raw/schema.sql), called the way the screens call them.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRecordsTest {

	@Before
	public void signIn() {
		FriendListManager.currentUserId = 100;
	}

	private static FileRecord head(long uid, ImageSize size, String name) {
		FileRecord file = new FileRecord();
		file.userId = uid;
		file.type = size;
		file.fileName = name;
		return file;
	}

	@Test
	public void friendWithGroupAndPhotosLoadsBack() {
		FriendGroup group = new FriendGroup();
		group.rowId = 7;
		group.groupName = "同学";
		group.contactCount = 3;
		FriendGroup.dispatch(new ArrayList(Arrays.asList(group)), false);

		FriendRecord friend = new FriendRecord();
		friend.friendId = 200;
		friend.groupId = 7;
		friend.group = ContactGroup.friend;
		friend.enabled = true;
		friend.displayName = "张三";
		friend.nickname = "小张";
		friend.remark = "今天很好";
		friend.sex = 1;
		friend.cityId = 10;
		FriendRecord.loadFriends(new ArrayList(Arrays.asList(friend)), false, false, true, true, false, false);
		FileRecord.saveAll(new ArrayList(Arrays.asList(head(200, ImageSize.small, "h_s.jpg"), head(200, ImageSize.big, "h_b.jpg"))));

		FriendRecord loaded = new FriendRecord().queryFirst("200", false, ContactGroup.friend, true);
		assertNotNull(loaded);
		assertEquals(200, loaded.friendId);
		assertEquals(7, loaded.groupId);
		assertEquals("张三", loaded.displayName);
		assertEquals("小张", loaded.nickname);
		assertEquals("今天很好", loaded.remark);
		assertEquals(1, loaded.sex);
		assertEquals(10, loaded.cityId);
		assertTrue(loaded.enabled);
		assertEquals("h_s.jpg", FileRecord.findNameByType(loaded.files, ImageSize.small));
		assertEquals("h_b.jpg", FileRecord.findNameByType(loaded.files, ImageSize.big));
		assertNull(new FriendRecord().queryFirst("200", false, ContactGroup.may_know, false));
		FriendGroup stored = (FriendGroup) FriendGroup.queryByUser("100").get(0);
		assertEquals("同学", stored.groupName);
		assertEquals(3, stored.contactCount);
		assertEquals("张三", FriendRecord.getNameAndInfo("200"));

		List groups = new ArrayList();
		FriendGroup all = new FriendGroup();
		all.groupName = "好友";
		FriendRecord.appendConversation(groups, all);
		ContactRow row = ((ThreadInfo) groups.get(0)).items.get(0);
		assertEquals(200, row.id);
		assertEquals("张三", row.name);
		assertEquals("h_s.jpg", row.smallHead);
	}

	private static ChatMessage chat(int id, long peer, String time, Direction direction, SendState state) {
		ChatMessage msg = new ChatMessage();
		msg.rowId = id;
		msg.userId = peer;
		msg.body = "msg" + id;
		msg.createTime = time;
		msg.sendState = direction;
		msg.readState = state;
		assertTrue(ChatMessage.save(msg, false));
		return msg;
	}

	@Test
	public void chatOfOneFriendListsInTimeOrderCountsUnreadAndDeletes() {
		FriendRecord friend = new FriendRecord();
		friend.friendId = 200;
		friend.group = ContactGroup.friend;
		FriendRecord.loadFriendsSimple(new ArrayList(Arrays.asList(friend)), false);
		chat(1, 200, "2012-05-01 10:00:00", Direction.receive, SendState.NewMessag);
		chat(2, 200, "2012-05-01 10:05:00", Direction.send, SendState.SendEnd);
		chat(3, 200, "2012-05-01 10:02:00", Direction.receive, SendState.NewMessag);
		chat(4, 201, "2012-05-01 10:03:00", Direction.receive, SendState.NewMessag);

		List history = ChatMessage.queryHistory(null, 20, "200", null);
		assertEquals(3, history.size());
		assertEquals(2, ((ChatMessage) history.get(0)).rowId);
		assertEquals(3, ((ChatMessage) history.get(1)).rowId);
		assertEquals(1, ((ChatMessage) history.get(2)).rowId);
		assertEquals(2, ChatMessage.countNewMessages(200));
		assertTrue(ChatMessage.isUnread(ChatMessage.findByRowAndUser(3, 200)));

		ChatMessage.updateReadState(SendState.IsRead, "200");
		assertEquals(0, ChatMessage.countNewMessages(200));
		assertEquals(SendState.SendEnd, ChatMessage.findByRowAndUser(2, 200).readState);

		assertTrue(ChatMessage.deleteMessages("1", 200));
		assertTrue(ChatMessage.deleteMessages("3", 200));
		history = ChatMessage.queryHistory(null, 20, "200", null);
		assertEquals(1, history.size());
		assertEquals("msg2", ((ChatMessage) history.get(0)).body);
		assertNotNull(ChatMessage.findLatestByUser(201));
	}

	private static PostRecord sign(long id, String body, String time) {
		PostRecord sign = new PostRecord();
		sign.id = id;
		sign.userId = 100;
		sign.body = body;
		sign.createTime = time;
		return sign;
	}

	private static Note reply(long id, long signId, String body, String time) {
		Note note = new Note();
		note.rowId = id;
		note.sourceId = signId;
		note.userId = 200;
		note.body = body;
		note.content = time;
		return note;
	}

	@Test
	public void signWithRepliesSavesPagesAndDeletes() {
		PostRecord.submitList(new ArrayList(Arrays.asList(sign(11, "第一条", "2012-05-01 09:00:00"),
				sign(12, "第二条", "2012-05-02 09:00:00"), sign(13, "第三条", "2012-05-03 09:00:00"))), false);
		Note.save(new ArrayList(Arrays.asList(reply(51, 12, "赞", "2012-05-02 10:00:00"),
				reply(52, 12, "好", "2012-05-02 11:00:00"))), false);

		List page = PostRecord.queryList(null, false, false, 2, 1, null);
		assertEquals(2, page.size());
		assertEquals(13, ((PostRecord) page.get(0)).id);
		assertEquals(12, ((PostRecord) page.get(1)).id);
		page = PostRecord.queryList(((PostRecord) page.get(1)).createTime, false, false, 2, 1, "12");
		assertEquals(1, page.size());
		assertEquals("第一条", ((PostRecord) page.get(0)).body);

		PostRecord loaded = PostRecord.findById(12);
		assertTrue(PostRecord.refreshReplyCount(12, loaded));
		assertEquals(2, loaded.replyCount);
		List replies = Note.listBySource(12L);
		assertEquals(2, replies.size());
		assertEquals("好", ((Note) replies.get(0)).body);
		assertEquals("52", Note.maxIdFor("12"));

		assertTrue(Note.deleteOne(12, 51));
		assertEquals(1, PostRecord.findById(12).replyCount);
		assertTrue(PostRecord.deleteByIds("12"));
		assertNull(PostRecord.findById(12));
		assertEquals(0, Note.listBySource(12L).size());
		assertEquals(13, PostRecord.findEdgeId("100", true));
	}

	@Test
	public void contactOfAnotherUserIsNeitherFoundNorDeleted() {
		ContentValues row = new ContentValues();
		row.put("oi", 100);
		row.put("he", "13800138000");
		AppContext.getDatabase().insert(Contact.tableName, row);

		FriendListManager.currentUserId = 200;
		assertEquals(-2L, Contact.findIdByKeyword("13800138000", false));
		Contact.deleteByKeyword("13800138000", false);
		FriendListManager.currentUserId = 100;
		assertEquals(1, Contact.countContacts());
	}

	@Test
	public void accountConfigKeepsServerRowAndOnlineSwitches() {
		AccountConfig.ensureRow("0");
		assertTrue(AccountConfig.saveServer(3, "im.example.test", 9100));
		assertFalse(AccountConfig.saveServer(3, "", 9100));
		AccountConfig server = AccountConfig.findByUserId(0);
		assertEquals(3, server.serverId);
		assertEquals("im.example.test", server.serverIp);
		assertEquals(9100, server.serverPort);

		AccountConfig.ensureRow("100");
		AccountConfig mine = AccountConfig.findByUserId(100);
		assertTrue(mine.onlineSwitch);
		assertTrue(mine.onlineVisible);
		assertFalse(mine.onlineEnabled);
		assertTrue(mine.onlineNotify);
		assertTrue(AccountConfig.saveOnlineFlagsWithStatus(false, false, true));
		assertTrue(AccountConfig.saveOnlineFlags(true, false));
		mine = AccountConfig.findByUserId(100);
		assertFalse(mine.onlineSwitch);
		assertFalse(mine.onlineVisible);
		assertTrue(mine.onlineEnabled);
		assertFalse(mine.onlineNotify);
		assertEquals("im.example.test", AccountConfig.findByUserId(0).serverIp);
	}
}
