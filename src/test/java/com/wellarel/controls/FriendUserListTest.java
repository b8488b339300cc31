package com.wellarel.controls;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.list.model.ContactRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 联系人列表的行：好友显示最后的聊天、未读数和发送状态，手机联系人显示号码；首字母提示；点头像报告行号 */
@RunWith(RobolectricTestRunner.class)
public class FriendUserListTest {
	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	@Test
	public void bindsFriendAndPhoneContactRows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FriendUserList list = new FriendUserList(activity, null);
		ContactRow friend = new ContactRow();
		friend.isFriend = true;
		friend.name = "张三";
		friend.parts = Arrays.asList("zhangsan");
		friend.lastMessage = "晚上一起吃饭";
		friend.sendState = 2;
		friend.unreadCount = 3;
		ContactRow contact = new ContactRow();
		contact.name = "李四";
		contact.parts = Arrays.asList("lisi");
		contact.mobile = "13800138000";
		List<ContactRow> items = new ArrayList<ContactRow>(Arrays.asList(friend, contact));
		final List<Integer> heads = new ArrayList<Integer>();
		list.setClickListener(v -> heads.add((Integer) v.getTag()));
		list.setIgnoreCheck(false);
		list.setItems(items);
		list.refresh();

		View friendRow = list.getAdapter().getView(0, null, list);
		assertEquals("张三", text(friendRow, R.id.control_groupitemlist_item_top_text));
		assertEquals("晚上一起吃饭", text(friendRow, R.id.control_groupitemlist_item_buttom_text));
		assertEquals("3", text(friendRow, R.id.control_groupitemlist_item_top_newmsg));
		assertEquals(activity.getString(R.string.view_pendant_message_status_2),
				text(friendRow, R.id.control_groupitemlist_item_buttom_status));
		assertEquals("Z", text(friendRow, R.id.text_first_char_hint));

		View contactRow = list.getAdapter().getView(1, null, list);
		assertEquals("13800138000", text(contactRow, R.id.control_groupitemlist_item_buttom_text));
		assertEquals(null, text(contactRow, R.id.control_groupitemlist_item_top_newmsg));
		assertEquals("L", text(contactRow, R.id.text_first_char_hint));
		contactRow.findViewById(R.id.control_groupitemlist_item_imgage).performClick();
		assertEquals(Arrays.asList(1), heads);
	}
}
