package com.wellarel.umore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.wellarel.AppRun;
import com.wellarel.R;
import com.wellarel.activity.BaseActivity;
import com.wellarel.activity.Container_Activity;
import com.wellarel.activity.MainTabActivity;
import com.wellarel.contacthelper.PhoneContacts;
import com.wellarel.controls.CustomizeDialog;
import com.wellarel.controls.Setting_ListView;
import com.wellarel.list.model.OptionItemType;
import com.wellarel.list.model.ContactRow;
import com.wellarel.profile.ProfileTest;
import com.wellarel.store.Contact;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppInfo;
import com.wellarel.util.AppUtils;
import com.wellarel.util.BackupManager;
import com.wellarel.util.DataSource;
import com.wellarel.util.WebJavaScript;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** 更多页: 开关保存后读回, 各项打开自己的页面; 绑定和解除绑定微博账号; 通讯录备份; 意见反馈, 关于; 检查更新 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	private AppRun run;

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void switchesSavedAndReadBackItemsOpenTheirScreens() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		State.User me = run.server.state.users.get(1001L);
		me.friendCheck = 1; // the login reads it: 加我为好友需要验证 starts ticked
		me.phoneShow = 1; // and 公开我的手机号 starts unticked
		BaseActivity page = ProfileTest.tab(run, 4);
		Setting_ListView list = (Setting_ListView) page.findViewById(R.id.view_pendant_system_more_list);
		// sound, shake, friend check, phone shown, location shown, exit dialog: each one flipped
		List<Boolean> flipped = new ArrayList<Boolean>();
		for (int i = 0; i < list.getItems().size(); i++) {
			if (list.getItem(i).kind == OptionItemType.BooleanItem) {
				flipped.add(!list.getItem(i).checked);
				((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.control_setting_item_check))
						.performClick();
			}
		}
		page.getTitleBar().rightButton.performClick();
		ProfileTest.until(() -> ProfileTest.tipIs("设置已保存"));
		assertEquals(0, me.friendCheck);
		assertEquals(0, me.phoneShow); // 公开我的手机号 ticked: the number shown
		assertEquals(false, me.showLocation);

		// read back: a new process starts with the defaults and reads the saved switches; the page reloads me
		AppContext.soundEnabled = AppContext.shockEnabled = true;
		AppContext.exitDialogEnabled = false;
		AppContext.app.refreshData(false);
		AppContext.app.sendBroadcast(new Intent("wellarel.view_umore_system_more.load"));
		AppRun.idle(200);
		List<Boolean> shown = new ArrayList<Boolean>();
		for (int i = 0; i < list.getItems().size(); i++) {
			if (list.getItem(i).kind == OptionItemType.BooleanItem)
				shown.add(list.getItem(i).checked);
		}
		assertEquals(flipped, shown);

		// each item (but the update check) opens its screen
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < list.getItems().size(); i++) {
			if (list.getItem(i).kind == OptionItemType.BooleanItem || list.getItem(i).number == 8)
				continue;
			list.performItemClick(null, i, i);
			Intent intent = shadowOf(page).getNextStartedActivity();
			Container_Activity screen = Robolectric.buildActivity(Container_Activity.class, intent).setup().get();
			assertNotNull(screen.getContent());
			opened.add(intent.getStringExtra("EventChildTag"));
		}
		assertEquals(Arrays.asList("umore_web_accout_edit", "umore_accout_edit", "umore_web_accout_edit", "umore_sych",
				"umore_proble_back", "umore_about"), opened);
	}

	@Test
	public void weiboBoundThroughItsSignInPageAndUnbound() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		BaseActivity page = ProfileTest.tab(run, 4);
		ListView list = (ListView) page.findViewById(R.id.view_pendant_system_more_list);
		list.performItemClick(null, 0, 0); // 绑定新浪微博
		Container_Activity edit = ProfileTest.next(page);
		((EditText) edit.findViewById(R.id.view_web_account_name)).setText("zhang_weibo");
		edit.getTitleBar().rightButton.performClick();
		// the platform's sign-in page (the server stand-in's bind page) in the app's web view
		Container_Activity web = ProfileTest.next(edit);
		// the test plays the web view (Robolectric's runs no script): it loads the address and reports the page finished
		WebView view = (WebView) web.findViewById(R.id.view_web_view);
		URLConnection loaded = new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
		String html = new String(loaded.getInputStream().readAllBytes(), "UTF-8");
		assertTrue(html.contains("绑定成功"));
		shadowOf(view).getWebViewClient().onPageFinished(view, loaded.getURL().toString());
		// the app asks the page for its status: the web view runs that address on the page, through the app's interface
		assertEquals("javascript:window.HTMLOUT.getStatus(document.getElementById('status').value);",
				shadowOf(view).getLastLoadedUrl());
		Matcher status = Pattern.compile("id=\"status\" value=\"([^\"]*)\"").matcher(html);
		assertTrue(status.find());
		((WebJavaScript) shadowOf(view).getJavascriptInterface("HTMLOUT")).getStatus(status.group(1));
		AppRun.idle(200);
		// the edit screen learns of the bind and offers to save
		assertEquals("保存", edit.getTitleBar().rightButton.getText().toString());
		edit.getTitleBar().rightButton.performClick();
		ProfileTest.until(() -> ProfileTest.tipIs("已绑定账号：zhang_weibo"));
		assertEquals(1, run.server.state.bundles.size());

		// unbinding: the account name cleared and saved
		list.performItemClick(null, 0, 0);
		edit = ProfileTest.next(page);
		EditText name = (EditText) edit.findViewById(R.id.view_web_account_name);
		assertEquals("zhang_weibo", name.getText().toString());
		name.setText("");
		edit.getTitleBar().rightButton.performClick();
		ProfileTest.until(() -> ProfileTest.tipIs("已解除绑定"));
		assertEquals(0, run.server.state.bundles.size());
	}
	@Test
	public void phoneContactsBackedUpToTheServerAndRestored() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		// the server keeps an earlier backup the phone no longer holds
		run.server.state.contactBackups.put(1001L, new HashMap<String, String>(Map.of("13900000009", "老同学")));
		PhoneContacts.getWriter().addContact("小王", "139-0000-0007");
		MainTabActivity main = run.launch();
		main.getTabHost().setCurrentTab(4);
		AppRun.idle(300);
		BaseActivity page = (BaseActivity) main.getLocalActivityManager().getCurrentActivity();
		((ListView) page.findViewById(R.id.view_pendant_system_more_list)).performItemClick(null, 10, 10); // 通讯录备份
		Container_Activity sync = ProfileTest.next(page);
		sync.getTitleBar().rightButton.performClick();
		ProfileTest.until(() -> ProfileTest.texts(sync).contains("同步完成"));
		AppRun.idle(100);

		assertEquals(Map.of("13900000009", "老同学", "13900000007", "小王"), run.server.state.contactBackups.get(1001L));
		List<String> names = new ArrayList<String>();
		for (Contact contact : Contact.listAll())
			names.add(contact.name);
		Collections.sort(names);
		assertEquals(Arrays.asList("小王", "老同学"), names); // 老同学 written back to the phone, then imported

		// the contacts tab, open since the start, lists them
		main.getTabHost().setCurrentTab(0);
		AppRun.idle(300);
		ListView contacts = (ListView) main.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.view_expand_group_list_list);
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < contacts.getAdapter().getCount(); i++)
			if (contacts.getAdapter().getItem(i) instanceof ContactRow)
				listed.add(((ContactRow) contacts.getAdapter().getItem(i)).name);
		assertTrue(listed.toString(), listed.containsAll(Arrays.asList("小王", "老同学", "李四")));
	}
	@Test
	public void feedbackReachesTheServerAndTheAboutPagesShow() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		BaseActivity page = ProfileTest.tab(run, 4);
		ListView list = (ListView) page.findViewById(R.id.view_pendant_system_more_list);
		list.performItemClick(null, 11, 11); // 意见反馈
		Container_Activity feedback = ProfileTest.next(page);
		feedback.getTitleBar().rightButton.performClick();
		assertEquals("请输入反馈内容", ProfileTest.tip());
		((EditText) feedback.findViewById(R.id.view_umore_user_proble_text)).setText("希望增加夜间模式");
		feedback.getTitleBar().rightButton.performClick();
		ProfileTest.until(feedback::isFinishing);
		assertEquals("感谢您的反馈", ProfileTest.tip());
		assertEquals("希望增加夜间模式", run.server.state.feedback.get(0)[1]);
		assertTrue(feedback.isFinishing());

		list.performItemClick(null, 12, 12); // 关于我们: 软件说明, 联系我们
		Container_Activity about = ProfileTest.next(page);
		ListView rows = (ListView) about.findViewById(R.id.view_umore_system_about_list2);
		rows.performItemClick(null, 0, 0);
		assertTrue(ProfileTest.texts(ProfileTest.next(about)).contains(AppUtils.getStringById(R.string.aboutkaixinhaobu_remark_content)));
		rows.performItemClick(null, 1, 1);
		assertTrue(ProfileTest.texts(ProfileTest.next(about)).contains("联系我们"));
	}

	@Test
	public void newerVersionOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		BaseActivity page = ProfileTest.tab(run, 4);
		ListView list = (ListView) page.findViewById(R.id.view_pendant_system_more_list);
		run.server.state.clientVersion = Integer.parseInt(AppInfo.getProtocolCode());
		list.performItemClick(null, 9, 9); // 检查更新
		ProfileTest.until(() -> ProfileTest.tipIs("已经是最新版本"));

		run.server.state.clientVersion++;
		list.performItemClick(null, 9, 9);
		ProfileTest.until(() -> ShadowDialog.getLatestDialog() != null);
		CustomizeDialog offer = (CustomizeDialog) ShadowDialog.getLatestDialog();
		List<String> asked = new ArrayList<String>();
		AppRun.texts(offer.getWindow().getDecorView(), asked);
		assertTrue(asked.contains("发现新版本，是否现在下载？"));
		offer.findViewById(R.id.control_customize_dialog_button_ok).performClick();
		// downloaded: the notification opens the install step
		NotificationManager notes = (NotificationManager) AppContext.app.getSystemService(Context.NOTIFICATION_SERVICE);
		ProfileTest.until(() -> shadowOf(notes).getNotification(1586453) != null);
		shadowOf(notes).getNotification(1586453).contentIntent.send();
		AppRun.idle(300);
		Container_Activity install = Robolectric
				.buildActivity(Container_Activity.class, shadowOf(AppContext.app).getNextStartedActivity()).setup().get();
		assertTrue(ProfileTest.texts(install).contains("新版本已下载完成，可以安装了"));
		install.getTitleBar().rightButton.performClick();
		ProfileTest.until(() -> shadowOf(AppContext.app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(AppContext.app).getNextStartedActivity();
		assertEquals("com.android.packageinstaller.PackageInstallerActivity", installer.getComponent().getClassName());
		assertTrue(new File(installer.getData().getPath()).length() > 0);
	}

	@Test
	public void installDeclinedWhenNoBackupCanBeKept() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		// a file stands where the backup folder would go
		BackupManager.refreshEnabled(false);
		assertTrue(new File(BackupManager.getTypeDir(DataSource.ghost)).createNewFile());
		Intent intent = new Intent(AppContext.app, Container_Activity.class);
		intent.putExtra("EventChildTag", "system_updata");
		intent.putExtra("type", "sure_install");
		Container_Activity install = Robolectric.buildActivity(Container_Activity.class, intent).setup().get();
		install.getTitleBar().rightButton.performClick();
		CustomizeDialog ask = (CustomizeDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.control_customize_dialog_button_cancel).performClick();
		AppRun.idle(300);
		assertFalse(ask.isShowing());
		assertNull(shadowOf(AppContext.app).peekNextStartedActivity());
	}
}
