package com.wellarel.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellarel.AppRun;
import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.activity.MainTabActivity;
import com.wellarel.controls.ImageTitleList;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.views.search.InviteEmailView;
import com.wellarel.views.search.view_search_contact;
import com.wellarel.views.search.view_search_invite_phone;
import com.wellarel.views.search.view_search_making_friend;
import com.wellarel.views.search.view_search_recommend;
import com.wellarel.views.system.AccountEditView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** 找朋友标签页：菜单的每一项、查找并添加用户、短信和邮件邀请、推荐的人、条件交友 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	private AppRun run;
	private Activity search;

	@Before
	public void startOnSearchTab() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		MainTabActivity main = run.launch();
		main.getTabHost().setCurrentTab(3);
		AppRun.idle(200);
		search = main.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void stop() {
		run.stop();
	}

	/** the screen the app started last, built as the phone builds it */
	private static Container_Activity opened(Activity from) throws Exception {
		Container_Activity screen = Robolectric
				.buildActivity(Container_Activity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		AppRun.idle(200);
		return screen;
	}

	/** lets the phone run until the user sees it (at most 5 s) */
	private static void until(BooleanSupplier seen) throws Exception {
		for (int i = 0; i < 100 && !seen.getAsBoolean(); i++) {
			AppRun.idle(50);
		}
	}

	/** the app's tip (TipToast) on the screen */
	private static String tip() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.Control_MyTotali_Text))
						.getText().toString();
	}

	private static void type(Activity screen, int input, String text, int button) {
		((EditText) screen.findViewById(input)).setText(text);
		screen.findViewById(button).performClick();
	}

	private Container_Activity menuItem(int list, int position) throws Exception {
		((ListView) search.findViewById(list)).performItemClick(null, position, position);
		return opened(search);
	}

	/** the user opens a listed user and adds them with the title bar's button */
	private void addFromList(Container_Activity screen, ImageTitleList list, int position) throws Exception {
		list.performItemClick(null, position, position);
		Container_Activity info = opened(screen);
		until(() -> "加好友".equals(info.getTitleBar().rightButton.getText().toString()));
		assertEquals("加好友", info.getTitleBar().rightButton.getText().toString());
		info.getTitleBar().rightButton.performClick();
		long uid = list.getItem(position).timestamp;
		until(() -> "添加好友成功".equals(tip()));
		assertTrue(run.server.state.isFriend(1001, uid));
	}

	@Test
	public void eachMenuItemOpensItsScreen() throws Exception {
		Class[] invites = { AccountEditView.class, view_search_invite_phone.class, InviteEmailView.class };
		for (int i = 0; i < invites.length; i++) {
			assertEquals(invites[i], menuItem(R.id.view_search_system_search_list_inv, i).getContent().getClass());
		}
		String[] finds = { "推荐好友", "同城交友", "条件搜索", "我感兴趣的人" };
		Class[] findViews = { view_search_recommend.class, view_search_recommend.class,
				view_search_making_friend.class, view_search_recommend.class };
		for (int i = 0; i < finds.length; i++) {
			Container_Activity screen = menuItem(R.id.view_search_system_search_list_find, i);
			assertEquals(findViews[i], screen.getContent().getClass());
			assertEquals(finds[i], screen.getTitleBar().titleText.getText().toString());
		}
	}

	@Test
	public void findsUsersByNameOrNumberAndAddsOne() throws Exception {
		type(search, R.id.view_search_system_search_text, "", R.id.view_search_system_search_search);
		assertEquals("请输入要查找的号码或昵称", tip());
		assertEquals(null, shadowOf(search).getNextStartedActivity());

		type(search, R.id.view_search_system_search_text, "王", R.id.view_search_system_search_search);
		Container_Activity byName = opened(search);
		assertEquals(view_search_contact.class, byName.getContent().getClass());
		ImageTitleList found = (ImageTitleList) byName.findViewById(R.id.view_public_imagetitlelist_only_list);
		until(() -> found.getCount() > 0);
		assertEquals(1, found.getCount());
		assertEquals("老王", found.getItem(0).subject);

		type(search, R.id.view_search_system_search_text, "13800000004", R.id.view_search_system_search_search);
		Container_Activity byNumber = opened(search);
		ImageTitleList foundSix = (ImageTitleList) byNumber.findViewById(R.id.view_public_imagetitlelist_only_list);
		until(() -> foundSix.getCount() > 0);
		assertEquals("六六", foundSix.getItem(0).subject);
		addFromList(byNumber, foundSix, 0);
	}

	@Test
	public void invitesTypedNumbersBySms() throws Exception {
		Container_Activity screen = menuItem(R.id.view_search_system_search_list_inv, 1);
		ImageTitleList numbers = (ImageTitleList) screen.findViewById(R.id.view_pendant_invite_phone_list);
		until(() -> numbers.getAdapter() != null); // the list of the phone's contacts is up
		int input = R.id.view_pendant_invite_phone_num, add = R.id.view_pendant_invite_phone_image_add;
		type(screen, input, "13900000001", add);
		type(screen, input, "电话", add);
		assertEquals("请输入正确的手机号码", tip());
		type(screen, input, "13900000002", add);
		assertEquals(2, numbers.getCount());

		screen.getTitleBar().rightButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		until(() -> numbers.getCount() == 0);
		assertEquals("13900000002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(AppUtils.getInviteMessage(), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals("邀请已发送", tip());
		assertEquals(0, numbers.getCount());
	}

	@Test
	public void invitesOnlyTheCheckedNumbers() throws Exception {
		Container_Activity screen = menuItem(R.id.view_search_system_search_list_inv, 1);
		ImageTitleList numbers = (ImageTitleList) screen.findViewById(R.id.view_pendant_invite_phone_list);
		until(() -> numbers.getAdapter() != null);
		int input = R.id.view_pendant_invite_phone_num, add = R.id.view_pendant_invite_phone_image_add;
		type(screen, input, "13900000001", add);
		type(screen, input, "13900000002", add);
		// the newest number, on top, unchecked before a third is added
		ViewGroup box = (ViewGroup) numbers.getAdapter().getView(0, null, numbers)
				.findViewById(R.id.control_image_title_list_ChoiceModeView);
		((CompoundButton) box.getChildAt(0)).performClick();
		type(screen, input, "13900000003", add);

		screen.getTitleBar().rightButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.control_customize_dialog_button_ok).performClick();
		until(() -> "邀请已发送".equals(tip()));
		assertEquals(1, numbers.getCount());
		assertEquals("13900000002", numbers.getItem(0).phoneNumber);
	}

	@Test
	public void invitesSeveralAddressesByEmail() throws Exception {
		Container_Activity screen = menuItem(R.id.view_search_system_search_list_inv, 2);
		int input = R.id.view_pendant_invite_email_adress, add = R.id.view_pendant_invite_email_image_add;
		type(screen, input, "a@example.com", add);
		type(screen, input, "b@example", add);
		assertEquals("请输入正确的邮箱地址", tip());
		type(screen, input, "b@example.org", add);

		screen.getTitleBar().rightButton.performClick();
		until(() -> "邀请已发送".equals(tip()));
		assertEquals("邀请已发送", tip());
		assertEquals(1, run.server.state.invites.size());
		assertEquals(Arrays.asList("email_addr_invite", "1001", "a@example.com;b@example.org"),
				Arrays.asList(run.server.state.invites.get(0)).subList(0, 3));
	}

	@Test
	public void recommendedPeopleLoadMoreAndAddOne() throws Exception {
		for (int i = 0; i < 21; i++) {
			State.User u = new State.User();
			u.id = 2000 + i;
			u.phone = "1370000" + (1000 + i);
			u.name = u.nick = "网友" + i;
			u.city = 110100;
			run.server.state.users.put(u.id, u);
		}
		Container_Activity screen = menuItem(R.id.view_search_system_search_list_find, 0);
		ImageTitleList people = (ImageTitleList) screen.findViewById(R.id.view_public_imagetitlelist_only_list);
		until(() -> people.getCount() > 0);
		assertEquals(20, people.getCount());
		screen.findViewById(R.id.view_list_footer_body).performClick();
		until(() -> people.getCount() > 20);
		assertEquals(23, people.getCount());
		addFromList(screen, people, 22);
	}

	private static ListView listIn(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = listIn(((ViewGroup) view).getChildAt(i));
			if (list != null)
				return list;
		}
		return null;
	}

	private static void choose(Activity screen, int dropDown, int position) {
		screen.findViewById(dropDown).findViewById(R.id.control_dropdownlist_button).performClick();
		listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, position, position);
	}

	@Test
	public void makingFriendsInAChosenProvince() throws Exception {
		State.User other = new State.User();
		other.id = 2100;
		other.phone = "13700002100";
		other.name = other.nick = "北京网友";
		other.city = 110100;
		run.server.state.users.put(other.id, other);
		Container_Activity screen = menuItem(R.id.view_search_system_search_list_find, 2);
		TextView province = (TextView) screen.findViewById(R.id.view_contact_making_friend_provece_name)
				.findViewById(R.id.control_dropdownlist_button);
		until(() -> province.getText().length() > 0);
		choose(screen, R.id.view_contact_making_friend_provece_name, 1);
		assertEquals("上海", province.getText().toString());
		assertEquals("全部", ((TextView) screen.findViewById(R.id.view_contact_making_friend_city_name)
				.findViewById(R.id.control_dropdownlist_button)).getText().toString());
		screen.getTitleBar().rightButton.performClick();
		ImageTitleList users = (ImageTitleList) screen.findViewById(R.id.view_contact_making_friend_list);
		until(() -> users.getCount() > 0);
		assertEquals(2, users.getCount());
		assertEquals("王五", users.getItem(0).subject);
		assertEquals("赵六", users.getItem(1).subject);
		addFromList(screen, users, 1);
	}
}
