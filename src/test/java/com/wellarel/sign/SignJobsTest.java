package com.wellarel.sign;

import static com.wellarel.profile.ProfileTest.next;
import static com.wellarel.profile.ProfileTest.texts;
import static com.wellarel.profile.ProfileTest.tip;
import static com.wellarel.profile.ProfileTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellarel.AppRun;
import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.activity.MainTabActivity;
import com.wellarel.controls.FaceListView;
import com.wellarel.controls.TBlogListView;
import com.wellarel.util.AppContext;
import com.wellarel.views.sign.view_sign_my_sign;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** 签名的各项工作: 签名页, 写签名, 一条签名, 回复, 好友的签名 (从主界面起, 对着服务器替身) */
@RunWith(RobolectricTestRunner.class)
public class SignJobsTest {
	private AppRun run;
	private MainTabActivity main;
	private view_sign_my_sign page;
	private TBlogListView list;

	/**
	 * signs 601..612 of the friend 1002 besides the seeded 501 (612 with a picture and 4 praises), my own
	 * 700; the sign tab opened: the server hands the newest three of each friend
	 */
	private void openSignTab() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		for (int i = 1; i <= 12; i++)
			sign(600 + i, 1002, "签名" + i, String.format("2024-06-01 10:00:%02d", i));
		sign(700, 1001, "我的旧签名", "2024-06-02 10:00:00");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		run.server.state.files.put("sign612.jpg", png.toByteArray());
		run.server.state.sign(612).image = "sign612.jpg";
		run.server.state.sign(612).praise = 4;
		main = run.launch();
		main.getTabHost().setCurrentTab(2);
		page = (view_sign_my_sign) main.getLocalActivityManager().getCurrentActivity();
		list = (TBlogListView) page.findViewById(R.id.view_sign_my_sign_list);
		until(() -> list.getCount() > 0);
		assertEquals(Arrays.asList(612L, 611L, 610L), ids(list));
	}

	private void sign(long id, long uid, String body, String time) {
		State.Sign g = new State.Sign();
		g.id = id;
		g.uid = uid;
		g.body = body;
		g.time = time;
		run.server.state.signs.add(g);
	}

	@After
	public void stop() {
		run.stop();
	}

	private static List<Long> ids(TBlogListView l) {
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < l.getCount(); i++)
			ids.add(l.getItem(i).timestamp);
		return ids;
	}

	private static void clickRow(AdapterView<?> l, int position) {
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
	}

	/** 我的 (my signs, none kept yet) and then the title bar's refresh */
	private void mySignsRefreshed() throws Exception {
		page.getTitleBar().groupRightButton.performClick();
		until(() -> list.getCount() == 0);
		page.getTitleBar().rightButton.performClick();
		until(() -> list.getCount() == 1);
	}

	/** the list's more footer, pressed until it holds this many rows (presses while loading do nothing) */
	private static void moreUntil(TBlogListView l, int rows) throws Exception {
		until(() -> l.getCount() >= rows || !l.findViewById(R.id.view_list_footer_body).performClick());
		assertEquals(rows, l.getCount());
	}

	private static void confirm() {
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
	}

	private static boolean click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (click(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void signTabLoadsFromServerRefreshesPagesAndSwitchesLists() throws Exception {
		openSignTab();
		assertEquals("李四", list.getItem(0).subject);
		moreUntil(list, 13);
		assertEquals(Arrays.asList(609L, 608L), ids(list).subList(3, 5));
		assertEquals(501L, (long) ids(list).get(12));

		mySignsRefreshed();
		assertEquals(700L, list.getItem(0).timestamp);
		assertEquals("我", list.getItem(0).subject);

		page.getTitleBar().groupLeftButton.performClick();
		until(() -> list.getCount() == 10);
		sign(613, 1002, "刚写的", "2024-06-03 10:00:00");
		page.getTitleBar().rightButton.performClick();
		until(() -> list.getItem(0).timestamp == 613);
		assertEquals(Arrays.asList(613L, 612L, 611L), ids(list).subList(0, 3));

		// the app started again shows the newest signs it keeps
		main.finish();
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.getTabHost().setCurrentTab(2);
		TBlogListView again = (TBlogListView) main.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.view_sign_my_sign_list);
		until(() -> again.getCount() > 0);
		assertEquals(Arrays.asList(613L, 612L, 611L), ids(again).subList(0, 3));
	}

	/** under the start's graphics (pictures decoded by the host's native graphics) */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void writeSignWithFaceAndPicture() throws Exception {
		openSignTab();
		page.getTitleBar().groupRightButton.performClick();
		until(() -> list.getCount() == 0);
		page.getTitleBar().leftButton.performClick();
		Container_Activity writer = next(page);

		writer.getTitleBar().rightButton.performClick();
		assertEquals("请输入签名内容", tip());
		assertFalse(writer.isFinishing());

		EditText edit = (EditText) writer.findViewById(R.id.view_sign_new_edit_mblog);
		TextView left = (TextView) writer.findViewById(R.id.view_sign_new_text_limit);
		edit.setText("出去玩");
		assertEquals("137", left.getText().toString());
		writer.findViewById(R.id.view_sign_new_ib_insert_face).performClick();
		FaceListView faces = (FaceListView) writer.findViewById(R.id.View_Sign_New_face);
		assertEquals(View.VISIBLE, faces.getVisibility());
		clickRow(faces, 2);
		assertEquals("136", left.getText().toString());

		// the gallery answers the pick with a picture of the phone
		File picture = new File(AppContext.app.getFilesDir(), "pick.png");
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		writer.findViewById(R.id.view_sign_new_ib_insert_pic_file).performClick();
		Intent pick = shadowOf(writer).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(writer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ImageView preview = (ImageView) writer.findViewById(R.id.view_sign_new_insertpic);
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertNotNull(preview.getDrawable());

		writer.getTitleBar().rightButton.performClick();
		until(() -> list.getCount() == 1);
		assertTrue(writer.isFinishing());
		State.Sign sent = run.server.state.signs.get(run.server.state.signs.size() - 1);
		assertEquals(1001, sent.uid);
		assertEquals("[f:" + faces.getItem(2).width + "]出去玩", sent.body);
		byte[] uploaded = run.server.state.files.get(sent.image);
		assertNotNull(BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length));
		assertEquals(sent.id, list.getItem(0).timestamp);
		assertTrue(list.getItem(0).hasImage);
	}

	@Test
	public void oneSignShowsDetailAndPictureRatesAndDeletesMine() throws Exception {
		openSignTab();
		clickRow(list, 0);
		Container_Activity item = next(page);
		ViewGroup picture = (ViewGroup) item.findViewById(R.id.detail_tblog_image);
		until(() -> picture.getChildCount() > 0);
		assertTrue(picture.getChildAt(0) instanceof ImageView);
		assertTrue(texts(item).containsAll(Arrays.asList("李四", "签名12", "评论(0)", "赞(4)", "踩(0)", "刷新")));

		item.findViewById(R.id.detail_tblog_assemble).performClick();
		assertEquals("赞成功", tip());
		assertTrue(texts(item).contains("赞(5)"));
		until(() -> run.server.state.sign(612).praise == 5);
		assertEquals(5, run.server.state.sign(612).praise);
		item.finish();

		clickRow(list, 1);
		Container_Activity other = next(page);
		until(() -> texts(other).contains("签名11"));
		other.findViewById(R.id.detail_tblog_tread).performClick();
		assertTrue(texts(other).contains("踩(1)"));
		until(() -> run.server.state.sign(611).stamp == 1);
		assertEquals(1, run.server.state.sign(611).stamp);
		other.finish();

		mySignsRefreshed();
		clickRow(list, 0);
		Container_Activity mine = next(page);
		View delete = mine.findViewById(R.id.detail_tblog_delete);
		until(() -> delete.getVisibility() == View.VISIBLE);
		delete.performClick();
		confirm();
		until(() -> list.getCount() == 0);
		assertNull(run.server.state.sign(700));
		assertTrue(mine.isFinishing());
	}

	@Test
	public void repliesListWriteAndDelete() throws Exception {
		openSignTab();
		State.Reply first = new State.Reply();
		first.id = 900;
		first.sid = 612;
		first.uid = 1002;
		first.pid = -1;
		first.body = "沙发";
		first.time = "2024-06-01 11:00:00";
		run.server.state.sign(612).replies.add(first);
		clickRow(list, 0);
		Container_Activity item = next(page);
		until(() -> texts(item).contains("签名12"));
		item.findViewById(R.id.detail_tblog_comm_count).performClick();
		Container_Activity replies = next(item);
		TBlogListView rows = (TBlogListView) replies.findViewById(R.id.view_sign_sign_reply_list);
		until(() -> rows.getCount() > 0);
		assertEquals(Arrays.asList(900L), ids(rows));
		assertEquals("李四", rows.getItem(0).subject);
		until(() -> texts(item).contains("评论(1)"));

		replies.findViewById(R.id.detail_tblog_Comment).performClick();
		Container_Activity writer = next(replies);
		assertEquals(View.VISIBLE, writer.getTitleBar().rightButton.getVisibility());
		assertEquals("发送", writer.getTitleBar().rightButton.getText().toString());
		writer.getTitleBar().rightButton.performClick();
		assertEquals("请输入签名内容", tip());
		((EditText) writer.findViewById(R.id.view_sign_new_edit_mblog)).setText("我也觉得");
		writer.getTitleBar().rightButton.performClick();
		until(() -> rows.getCount() == 2);
		assertTrue(writer.isFinishing());
		State.Reply mine = run.server.state.sign(612).replies.get(1);
		assertEquals(1001, mine.uid);
		assertEquals(-1, mine.pid);
		assertEquals("我也觉得", mine.body);
		assertEquals(Arrays.asList(mine.id, 900L), ids(rows));
		assertEquals("张三", rows.getItem(0).subject);
		assertTrue(texts(item).contains("评论(2)"));

		clickRow(rows, 0);
		confirm();
		until(() -> rows.getCount() == 1);
		assertEquals(1, run.server.state.sign(612).replies.size());
		assertEquals(Arrays.asList(900L), ids(rows));
		assertTrue(texts(item).contains("评论(1)"));
	}

	@Test
	public void friendSignsFromTheFriendsPage() throws Exception {
		openSignTab();
		// the friend's page, opened from the head on a sign; its sign row opens the friend's signs
		((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.control_image_title_list_image_layout))
				.getChildAt(0).performClick();
		Container_Activity info = next(page);
		ListView row = (ListView) info.findViewById(R.id.view_contact_user_info_tblog);
		until(() -> row.getAdapter() != null && row.getAdapter().getCount() > 0);
		clickRow(row, 0);
		Container_Activity friend = next(info);
		TBlogListView signs = (TBlogListView) friend.findViewById(R.id.view_public_only_list);
		until(() -> signs.getCount() > 0);
		assertEquals(Arrays.asList(612L, 611L, 610L), ids(signs));

		moreUntil(signs, 13);
		assertEquals(501L, (long) ids(signs).get(12));

		sign(613, 1002, "刚写的", "2024-06-03 10:00:00");
		sign(614, 1002, "又写了", "2024-06-03 11:00:00");
		friend.getTitleBar().rightButton.performClick();
		until(() -> signs.getCount() == 15);
		assertEquals(Arrays.asList(614L, 613L, 612L), ids(signs).subList(0, 3));

		clickRow(signs, 0);
		Intent open = shadowOf(friend).getNextStartedActivity();
		assertEquals("sign_item", open.getStringExtra("EventChildTag"));
		assertEquals(614L, open.getLongExtra("sid", -1));
	}

	@Test
	public void signsOfAFriendWithNoneRefreshed() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		run.launch();
		Intent intent = new Intent(AppContext.app, Container_Activity.class);
		intent.putExtra("EventChildTag", "sign_friend");
		intent.putExtra("fid", 1008L);
		Container_Activity friend = Robolectric.buildActivity(Container_Activity.class, intent).setup().get();
		AppRun.idle(1500);
		TBlogListView signs = (TBlogListView) friend.findViewById(R.id.view_public_only_list);
		friend.getTitleBar().rightButton.performClick();
		AppRun.idle(1500);
		assertEquals(0, signs.getCount());
	}
}
