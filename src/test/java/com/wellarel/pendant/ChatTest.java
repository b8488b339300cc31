package com.wellarel.pendant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellarel.AppRun;
import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.FaceListView;
import com.wellarel.controls.InteractionList;
import com.wellarel.convert.Direction;
import com.wellarel.net.ImConnection;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.MessageType;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.views.EventTag;
import com.wellarel.views.pendant.view_pendant_casual;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private AppRun run;
	private ImConnection li;
	private Container_Activity chat;
	private View screen;
	private InteractionList list;

	/** 小张 (1001) opens the chat with 李四 (1002), who is logged in to the stand-in on his own phone */
	@Before
	public void openChat() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		run.launch();
		li = new ImConnection(AppContext.app, AppContext.serverHost, AppContext.serverPort);
		li.startConnect();
		for (int i = 0; i < 100 && !li.isSocketConnected(); i++) {
			AppRun.idle(20);
		}
		li.login(1002, 0, "abcdef", "device");
		for (int i = 0; i < 100 && !li.isLoggedIn(); i++) {
			AppRun.idle(20);
		}
		chat = open(1002L, "小李");
		screen = ((view_pendant_casual) chat.getContent()).getContentView();
		list = (InteractionList) screen.findViewById(R.id.im_interactionlist);
	}

	@After
	public void tearDown() {
		li.disconnect();
		run.stop();
	}

	@Test
	public void textWithFacesPictureAndShakeReachTheFriend() throws Exception {
		EditText input = (EditText) screen.findViewById(R.id.im_edit_text);
		input.setText("你好");
		input.setSelection(2);
		screen.findViewById(R.id.im_insert_face).performClick();
		FaceListView faces = (FaceListView) screen.findViewById(R.id.im_buttom_face_list);
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		screen.findViewById(R.id.im_send_btn).performClick();
		until(() -> Integer.valueOf(2).equals(list.getItem(0).status) && arrived(MessageType.message) != null);
		assertEquals("你好[f:" + faces.getItem(0).width + "]", arrived(MessageType.message).body);
		assertEquals(2, list.getItem(0).status);

		screen.findViewById(R.id.im_insert_pic_cam).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, photo);
		until(() -> arrived(MessageType.pic) != null);
		assertTrue(list.getItem(1).thumbPath.endsWith("_b.jpg"));
		// uploaded first: the message carries the file id the server keeps the picture under
		byte[] picture = Files.readAllBytes(Paths.get(list.getItem(1).thumbPath));
		assertArrayEquals(picture, run.server.state.files.get("" + arrived(MessageType.pic).dialogId));

		screen.findViewById(R.id.im_insert_vibrate).performClick();
		until(() -> arrived(MessageType.shock) != null);
		// one shake a minute
		screen.findViewById(R.id.im_insert_vibrate).performClick();
		assertEquals(AppUtils.getStringById(R.string.view_pendant_casual_shock_xiuxi), tip());
		assertEquals(3, list.getCount());

		// the friend's chat fetches the picture and shows it, again after the server has dropped it
		InteractionList friends = listOf(open(1001L, "小张"));
		until(() -> friends.getCount() == 3 && friends.getItem(1).thumbPath != null);
		assertEquals(MessageType.pic.getCode(), friends.getItem(1).type);
		assertArrayEquals(picture, Files.readAllBytes(Paths.get(friends.getItem(1).thumbPath)));
		run.server.state.files.clear();
		InteractionList again = listOf(open(1001L, "小张"));
		until(() -> again.getCount() == 3);
		assertEquals(friends.getItem(1).thumbPath, again.getItem(1).thumbPath);
	}

	@Test
	public void aSendWhileTheLinkIsDownGoesOutOnReconnectAndTheHistoryLoads() throws Exception {
		AppContext.app.getConnection().disconnect();
		EditText input = (EditText) screen.findViewById(R.id.im_edit_text);
		input.setText("在吗");
		screen.findViewById(R.id.im_send_btn).performClick();
		assertEquals(AppUtils.getStringById(R.string.view_pendant_casual_send_again), tip());
		assertEquals(1, list.getItem(0).status);
		// the app connects again, logs in and sends what waits in its outbox; the server acknowledges it
		until(() -> Integer.valueOf(2).equals(list.getItem(0).status) && arrived(MessageType.message) != null);
		assertEquals("在吗", arrived(MessageType.message).body);

		chat.finish();
		AppRun.idle(200);
		View again = ((view_pendant_casual) open(1002L, "小李").getContent()).getContentView();
		InteractionList history = (InteractionList) again.findViewById(R.id.im_interactionlist);
		assertEquals(1, history.getCount());
		assertEquals("在吗", history.getItem(0).subject);
	}

	/** the chat with a user (1001's own id: the friend's chat with him, the phones share this device) */
	private static Container_Activity open(long uid, String name) throws Exception {
		Intent intent = new Intent(AppContext.app, Container_Activity.class);
		intent.putExtra("EventChildTag", EventTag.contact_talk.toString());
		intent.putExtra("uid", uid);
		intent.putExtra("username", name);
		Container_Activity container = Robolectric.buildActivity(Container_Activity.class, intent).setup().get();
		AppRun.idle(500);
		return container;
	}

	private static InteractionList listOf(Container_Activity chat) {
		return (InteractionList) ((view_pendant_casual) chat.getContent()).getContentView()
				.findViewById(R.id.im_interactionlist);
	}

	/** what 李四's phone stored from 1001 (the phones share this device's database), or null */
	private static ChatMessage arrived(MessageType type) {
		ChatMessage got = ChatMessage.findLatestByUserAndType(1001, type);
		return got != null && got.sendState == Direction.receive ? got : null;
	}

	/** lets the phone run until the condition holds (at most 5 s) */
	static void until(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			AppRun.idle(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** the app's tip (TipToast) last shown */
	static String tip() {
		Toast toast = ShadowToast.getLatestToast();
		return ((TextView) toast.getView().findViewById(R.id.Control_MyTotali_Text)).getText().toString();
	}
}
