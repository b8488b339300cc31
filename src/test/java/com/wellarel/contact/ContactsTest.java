package com.wellarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.wellarel.AppRun;
import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.activity.MainTabActivity;
import com.wellarel.activity.UserLocation;
import com.wellarel.controls.InteractionList;
import com.wellarel.controls.ListDialog;
import com.wellarel.list.model.ContactRow;
import com.wellarel.net.MessageCodec;
import com.wellarel.net.PacketType;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.FriendRecord;
import com.wellarel.util.AppContext;
import com.wellarel.util.ContactSyncer;
import com.wellarel.util.FriendListManager;
import com.wellarel.views.BaseView;
import com.wellarel.views.contact.view_contact_contact_list;

import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/**
 * The contacts jobs as the user of 1001 (张三) does them: the contacts tab (friends from the server
 * and the phone's contacts), a contact's long-click menu, a contact's details.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private AppRun run;
	private MainTabActivity main;
	private view_contact_contact_list tab;
	private ListView list;

	/**
	 * the phone holds two contacts, synced into the app before (as its phone sync does), the system
	 * contact (客服) has a notice for 张三, then the app starts
	 */
	@Before
	public void start() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		run.server.state.notify(1001, FriendRecord.SYSTEM_ID, "system_msg", "欢迎使用");
		phoneHas("王五", "13900000005");
		phoneHas("陈七", "13900000007");
		FriendListManager.currentUserId = 1001;
		new ContactSyncer().syncContacts();
		// a fresh app process: no friend list held from an earlier run
		FriendListManager.groups = null;
		main = run.launch();
		tab = (view_contact_contact_list) main.getLocalActivityManager().getCurrentActivity();
		list = (ListView) tab.findViewById(R.id.view_expand_group_list_list);
	}

	@After
	public void stop() {
		run.stop();
	}

	private static void phoneHas(String name, String number) {
		ContentResolver resolver = AppContext.app.getContentResolver();
		ContentValues row = new ContentValues();
		row.put(ContactsContract.Data.RAW_CONTACT_ID,
				ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues())));
		row.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		row.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(ContactsContract.Data.CONTENT_URI, row);
		row.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		row.put(Phone.NUMBER, number);
		resolver.insert(ContactsContract.Data.CONTENT_URI, row);
	}

	/** the texts on the screen, laid out as on a phone */
	private static List<String> texts(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 360, 1600);
		List<String> out = new ArrayList<String>();
		AppRun.texts(view, out);
		return out;
	}

	/** the names in the contacts list, in its order */
	private List<String> names() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof ContactRow) {
				out.add(((ContactRow) list.getAdapter().getItem(i)).name);
			}
		}
		return out;
	}

	/** the list row (below the search header) showing a name */
	private int rowOf(String name) {
		return names().indexOf(name) + 1;
	}

	/** 李四 (1002) sends 张三 a chat message from his phone, over the server's IM part */
	private void chatFromLi(String text) throws Exception {
		try (Socket socket = new Socket("127.0.0.1", run.server.port)) {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeChar(PacketType.Login.getChar());
			out.writeInt(18 + 3);
			out.writeLong(1002);
			out.writeInt(0);
			out.write("pw1002dev".getBytes());
			ChatMessage chat = new ChatMessage();
			chat.userId = 1001;
			chat.rowId = 1;
			chat.body = text;
			out.write(MessageCodec.encode(PacketType.Send_IM, chat));
			out.flush();
			AppRun.idle(1500);
		}
	}

	private Container_Activity openStarted(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Container_Activity screen = Robolectric.buildActivity(Container_Activity.class, intent).setup().get();
		AppRun.idle(1500);
		return screen;
	}

	/** a contact's details, opened as the search results and the contacts list open them */
	private static Container_Activity details(long uid) throws Exception {
		Intent intent = new Intent(AppContext.app, Container_Activity.class);
		intent.putExtra("EventChildTag", "contact_info");
		intent.putExtra("uid", uid);
		intent.putExtra("operatype", 0);
		Container_Activity screen = Robolectric.buildActivity(Container_Activity.class, intent).setup().get();
		AppRun.idle(1500);
		return screen;
	}

	/** the menu key, then the menu's first item */
	private static void menuFirstItem(Container_Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		GridView menu = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.view_menu_list);
		menu.performItemClick(null, 0, 0);
	}

	private static void confirm(boolean ok) {
		ShadowDialog.getLatestDialog().findViewById(
				ok ? R.id.control_customize_dialog_button_ok : R.id.control_customize_dialog_button_cancel).performClick();
		try {
			AppRun.idle(1500);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void contactsTabListsFriendsAndPhoneContactsByPinyinFiltersAndTakesAPushedMessage() throws Exception {
		// the server's friends 客服 (ke) and 李四 (li) between the phone's 陈七 (chen) and 王五 (wang), under their letters;
		// 客服 with its notice (time, unread count, text)
		assertEquals(Arrays.asList("陈七", "客服", "李四", "王五"), names());
		List<String> shown = texts(list);
		assertEquals(Arrays.asList("C", "陈七", "K", "客服"), shown.subList(1, 5));
		assertEquals(Arrays.asList("1", "欢迎使用", "L", "李四", "W", "王五"), shown.subList(6, 12));

		EditText search = (EditText) tab.findViewById(R.id.view_contact_list_seach_input);
		search.setText("wang");
		assertEquals(Arrays.asList("王五"), names());
		search.setText("李");
		assertEquals(Arrays.asList("李四"), names());
		search.setText("");
		assertEquals(4, names().size());

		// 好友: the friends only, the system contact on top; it opens its notices
		tab.findViewById(R.id.top_bar_group_midd_btn).performClick();
		AppRun.idle(300);
		assertEquals(Arrays.asList("客服", "李四"), names());
		list.performItemClick(list.getChildAt(rowOf("客服")), rowOf("客服"), 0);
		InteractionList notices = (InteractionList) ((BaseView) openStarted(tab).getContent()).getContentView()
				.findViewById(R.id.im_interactionlist);
		assertEquals("欢迎使用", notices.getItem(0).subject);
		tab.findViewById(R.id.top_bar_group_left_btn).performClick();
		AppRun.idle(300);
		assertEquals(4, names().size());

		// 李四's message reaches the phone: his row shows it
		chatFromLi("晚上一起吃饭");
		List<String> row = texts(list.getChildAt(rowOf("李四")));
		assertTrue(row.toString(), row.containsAll(Arrays.asList("李四", "晚上一起吃饭")));
	}

	/** long-clicks a row and picks an item of its menu */
	private List<String> longClickAndPick(String name, String item) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf(name), 0);
		ListDialog menu = (ListDialog) ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.getCustomView();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			shown.add(String.valueOf(items.getAdapter().getItem(i)));
		}
		items.performItemClick(null, shown.indexOf(item), 0);
		return shown;
	}

	@Test
	public void aContactsLongClickMenuCallsTextsAndItsDetailsDeleteIt() throws Exception {
		assertEquals(Arrays.asList("打电话", "发短信", "邀请加入"), longClickAndPick("王五", "打电话"));
		Intent call = shadowOf(AppContext.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());

		longClickAndPick("王五", "发短信");
		Intent sms = shadowOf(tab).getNextStartedActivity();
		assertEquals("contact_sms", sms.getStringExtra("EventChildTag"));
		assertEquals("王五", sms.getStringExtra("username"));

		// a phone contact's row opens its details; their menu deletes it after asking
		list.performItemClick(list.getChildAt(rowOf("王五")), rowOf("王五"), 0);
		Container_Activity details = openStarted(tab);
		menuFirstItem(details);
		confirm(true);
		assertTrue(details.isFinishing());
		assertEquals(Arrays.asList("陈七", "客服", "李四"), names());
	}

	/** a friend's head in the contacts list opens their details */
	private Container_Activity openFromList(String name) throws Exception {
		texts(list);
		list.getChildAt(rowOf(name)).findViewById(R.id.control_groupitemlist_item_imgage).performClick();
		return openStarted(tab);
	}

	/** a button is shown whole within the screen's width (360) */
	private static boolean shownWithin(View button) {
		int[] at = new int[2];
		button.getLocationInWindow(at);
		return button.getWidth() > 0 && at[0] >= 0 && at[0] + button.getWidth() <= 360;
	}

	@Test
	public void aFriendsDetailsLoadFromTheServerTakeARemarkAndOpenTheMap() throws Exception {
		State.User li = run.server.state.users.get(1002L);
		li.birthday = "1990-01-05";
		li.company = "某某公司";
		li.info = "喜欢爬山";
		Container_Activity details = openFromList("李四");
		assertTrue(texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("姓名:李四", "K号:1002")));
		details.getTitleBar().rightButton.performClick();
		AppRun.idle(1500);
		List<String> shown = texts(details.getWindow().getDecorView());
		assertTrue(shown.toString(),
				shown.containsAll(Arrays.asList("女", "1990-01-05", "北京 北京市", "某某公司", "喜欢爬山", "聊天", "动TA一下")));
		assertTrue(shownWithin(details.findViewById(R.id.view_contact_user_info_casual_talk)));
		assertTrue(shownWithin(details.findViewById(R.id.view_contact_user_info_dong_ta)));

		details.findViewById(R.id.view_contact_user_nickname).performClick();
		Container_Activity editor = openStarted(details);
		EditText remark = (EditText) editor.findViewById(R.id.view_system_edit_view_text);
		// the hint tells the limit the field keeps to
		remark.setText("一二三四五六七八九十一二三四五六七八九十一二三四五");
		assertTrue(texts(editor.getWindow().getDecorView()).contains("给好友设置一个备注名，不超过" + remark.length() + "个字"));
		remark.setText("四哥");
		editor.getTitleBar().rightButton.performClick();
		AppRun.idle(300);
		details.getTitleBar().rightButton.performClick();
		AppRun.idle(1500);
		assertEquals("四哥", run.server.state.friendsOf(1001).get(1002L).remark);
		assertEquals(Arrays.asList("陈七", "客服", "四哥", "王五"), names());

		details.findViewById(R.id.user_location).performClick();
		Intent map = shadowOf(AppContext.app).getNextStartedActivity();
		assertEquals(UserLocation.class.getName(), map.getComponent().getClassName());
		assertEquals(1002L, map.getLongExtra("id", 0));
	}

	@Test
	public void addingAStrangerReachesTheServerAndHimAndListsHimAsAFriend() throws Exception {
		// 赵六 (1004) as the search results open him: his details from the server, 加好友
		Container_Activity details = details(1004);
		assertTrue(texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("姓名:赵六", "K号:1004", "加好友")));
		details.getTitleBar().rightButton.performClick();
		AppRun.idle(1500);
		assertTrue(run.server.state.isFriend(1001, 1004));
		State.Notice told = run.server.state.notices.get(run.server.state.notices.size() - 1);
		assertEquals(1004L, told.to);
		assertEquals("as_friend", told.cat);
		assertTrue(texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("上海 上海市", "聊天", "最新签名")));
		assertEquals(Arrays.asList("陈七", "客服", "李四", "王五", "赵六"), names());
	}

	@Test
	public void deletingAFriendAsksFirstAndACancelKeepsHim() throws Exception {
		Container_Activity details = openFromList("李四");
		menuFirstItem(details);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要删除该好友吗？"));
		confirm(false);
		assertFalse(details.isFinishing());
		assertTrue(run.server.state.isFriend(1001, 1002));

		menuFirstItem(details);
		confirm(true);
		assertTrue(details.isFinishing());
		assertFalse(run.server.state.isFriend(1001, 1002));
		assertEquals(Arrays.asList("陈七", "客服", "王五"), names());
	}
}
