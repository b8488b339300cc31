package com.wellarel.pendant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellarel.AppRun;
import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.InteractionList;
import com.wellarel.util.AppContext;
import com.wellarel.views.BaseView;
import com.wellarel.views.EventTag;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks the image viewer (save and delete modes) and the web page opened from the about list.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemScreensTest {

	private AppRun run;

	@Before
	public void setUp() throws Exception {
		// Every test starts from a logged-in user 1001 with the main screen up.
		run = AppRun.start(1001, "小张", "pw1001");
		run.launch();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void theImageViewerShowsAndSavesAChatPictureAndDeletesASignsPicture() throws Exception {
		Container_Activity chat = open(EventTag.contact_talk, new Intent().putExtra("uid", 1002L));
		chat.findViewById(R.id.im_insert_pic_cam).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		// The camera answers with a bitmap in the data extra and no file; the chat must accept
		// that form.
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		InteractionList list = (InteractionList) chat.findViewById(R.id.im_interactionlist);
		// The row is built straight from the adapter; the picture just taken is expected at
		// position 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.control_interaction_item_see_scaimage).performClick();
		Container_Activity viewer = started(chat);
		assertNotNull(((ImageView) viewer.findViewById(R.id.image_rotate_Image)).getDrawable());
		assertEquals(View.VISIBLE, viewer.getTitleBar().rightButton.getVisibility());
		assertEquals("保存", viewer.getTitleBar().rightButton.getText().toString());
		viewer.getTitleBar().rightButton.performClick();
		String tip = ChatTest.tip();
		// The tip carries the saved path after a full-width colon '：', which is what indexOf
		// splits on.
		assertTrue(tip, tip.startsWith("文件保存成功，保存路径："));
		assertTrue(new File(tip.substring(tip.indexOf('：') + 1)).length() > 0);

		// the sign writer shows its picked picture in the viewer, whose 删除 takes it off the sign
		Container_Activity writer = open(EventTag.sign_write, new Intent());
		// A real PNG on disk, so the picker's file Uri can be decoded.
		File picture = new File(AppContext.app.getFilesDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		writer.findViewById(R.id.view_sign_new_ib_insert_pic_file).performClick();
		Intent pick = shadowOf(writer).getNextStartedActivityForResult().intent;
		shadowOf(writer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ImageView preview = (ImageView) writer.findViewById(R.id.view_sign_new_insertpic);
		preview.performClick();
		viewer = started(writer);
		assertEquals("删除", viewer.getTitleBar().rightButton.getText().toString());
		assertEquals(View.VISIBLE, viewer.getTitleBar().rightButton.getVisibility());
		viewer.getTitleBar().rightButton.performClick();
		AppRun.idle(200);
		assertTrue(viewer.isFinishing());
		// Deleting in the viewer closes it and hides the writer's preview; the sign keeps no
		// picture.
		assertEquals(View.GONE, preview.getVisibility());
	}

	@Test
	public void theAboutPagesCooperationRowShowsTheServersWebPage() throws Exception {
		Container_Activity about = open(EventTag.umore_about, new Intent());
		ListView rows = (ListView) about.findViewById(R.id.view_umore_system_about_list2);
		// Row 3 of the second about list is the cooperation entry; moving rows breaks this.
		rows.performItemClick(null, 3, 3);
		Container_Activity page = started(about);
		WebView web = (WebView) page.findViewById(R.id.view_web_view);
		// The page URL is built from the stub server's port plus the logged-in uid.
		assertEquals("http://127.0.0.1:" + run.server.port + "/page/coop_part?uid=1001", shadowOf(web).getLastLoadedUrl());
		assertEquals("商务合作", page.getTitleBar().titleText.getText().toString());
	}

	private static Container_Activity open(EventTag tag, Intent intent) throws Exception {
		// Callers pass a bare or extras-only intent; the class and screen tag are filled in here.
		intent.setClass(AppContext.app, Container_Activity.class);
		intent.putExtra("EventChildTag", tag.toString());
		Container_Activity screen = Robolectric.buildActivity(Container_Activity.class, intent).setup().get();
		// Lets the screen's loading work finish before the test touches its views.
		AppRun.idle(300);
		return screen;
	}

	/**
	 * Builds whatever the given screen started last. Each call consumes one started intent.
	 */
	private static Container_Activity started(Container_Activity from) throws Exception {
		Container_Activity screen = Robolectric
				.buildActivity(Container_Activity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		AppRun.idle(300);
		return screen;
	}
}
