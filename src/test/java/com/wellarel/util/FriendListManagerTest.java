package com.wellarel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.wellarel.list.model.ContactRow;
import com.wellarel.list.model.ThreadInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Pinyin sort keys of contact names, and FriendListManager's group lookup, edits and sorts. */
public class FriendListManagerTest {

	@BeforeClass
	public static void table() {
		Pinyin.initTable();
	}

	private static ContactRow item(long id, String name, boolean friend, String number) {
		ContactRow r = new ContactRow();
		r.id = id;
		r.name = name;
		r.isFriend = friend;
		r.mobile = number;
		return r;
	}

	private static List<String> names(List<ContactRow> list) {
		List<String> out = new ArrayList<String>();
		for (ContactRow r : list)
			out.add(r.name == null ? r.nickname : r.name);
		return out;
	}

	@Test
	public void pinyinKeysSortChineseAndLatinNames() {
		assertEquals(Arrays.asList("zhang", "san", "abc"), Pinyin.toPinyinList("张三Abc", true));
		List<ContactRow> list = new ArrayList<ContactRow>(Arrays.asList(item(1, "张三", true, null),
				item(2, "alice", true, null), item(3, "李四", false, null), item(4, "Bob", true, null),
				item(5, "王五", true, null), item(6, "李娜", true, null)));
		ContactRow nick = item(7, null, true, null);
		nick.nickname = "陈";
		list.add(nick);
		FriendListManager.sortByName(list);
		assertEquals(Arrays.asList("alice", "Bob", "陈", "李娜", "李四", "王五", "张三"), names(list));
	}

	@Test
	public void groupLookupEditsAndTimeSort() {
		ThreadInfo all = new ThreadInfo();
		ContactRow friend = item(10, "甲", true, "13800000010");
		ContactRow contact = item(10, "乙", false, "13800000011");
		ContactRow other = item(11, "丙", true, "13800000012");
		all.items.addAll(Arrays.asList(friend, contact, other));
		all.count = 3;
		all.level = 2;
		ThreadInfo mayKnow = new ThreadInfo();
		FriendListManager.groups = new ArrayList<ThreadInfo>(Arrays.asList(all, mayKnow));

		assertSame(friend, FriendListManager.findById(FriendListManager.groups, 10));
		assertSame(contact, FriendListManager.findByNumber("13800000011"));
		assertNull(FriendListManager.findByNumber("000"));

		FriendListManager.updateItemField(new String[] { "你好", "1", "2024-01-02 10:00:00", null }, 10, 2);
		FriendListManager.updateItemField(new String[] { "在吗", "1", "2024-01-02 10:05:00", "2" }, 10, 2);
		assertEquals("在吗", friend.lastMessage);
		assertEquals(2, friend.unreadCount);
		assertEquals(2, friend.sendState);
		assertNull(contact.lastMessage);
		FriendListManager.updateItemField(new String[] { "0" }, 10, 2);
		assertEquals(0, friend.unreadCount);

		other.setDateText("2024-01-01 09:00:00");
		List<ContactRow> byTime = new ArrayList<ContactRow>(Arrays.asList(other, friend));
		FriendListManager.sortByTime(byTime);
		assertEquals(Arrays.asList(friend, other), byTime);

		FriendListManager.removeItem(10, true, FriendListManager.groups);
		assertEquals(Arrays.asList(contact, other), all.items);
		assertEquals(2, all.count);
		assertEquals(1, all.level);
	}
}
