package com.wellarel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.wellarel.AppRun;
import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.InteractionList;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.SendState;
import com.wellarel.util.AppContext;
import com.wellarel.views.pendant.view_pendant_casual;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	@Test
	public void loggedInOverTheSocketAChatFromAnotherUserIsStoredNotifiedAndShownInTheOpenChat() throws Exception {
		AppRun run = AppRun.start(1001, "小张", "pw1001");
		run.launch();
		ImConnection me = AppContext.app.getConnection();
		assertTrue(me.isLoggedIn());
		// after a silence the keep-alive goes out; the stand-in's answer counts as activity again
		me.lastActivityTime = 0;
		new KeepAliveTask(me).run();
		long sent = me.lastActivityTime;
		Thread.sleep(20);
		AppRun.idle(300);
		assertTrue(sent > 0 && me.lastActivityTime > sent);
		assertTrue(me.isLoggedIn());

		// 李四 (1002) on a phone of his own
		ImConnection li = new ImConnection(AppContext.app, AppContext.serverHost, AppContext.serverPort);
		li.startConnect();
		for (int i = 0; i < 100 && !li.isSocketConnected(); i++) {
			AppRun.idle(20);
		}
		li.login(1002, 0, "abcdef", "device");
		for (int i = 0; i < 100 && !li.isLoggedIn(); i++) {
			AppRun.idle(20);
		}
		send(li, 11, "在吗");
		ChatMessage stored = ChatMessage.findLatestByUser(1002);
		assertEquals("在吗", stored.body);
		assertEquals(SendState.NewMessag, stored.readState);
		NotificationManager notices = (NotificationManager) AppContext.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(notices).getNotification(R.layout.view_im_interaction);
		assertTrue(shadowOf(notice).getContentText().toString().endsWith(":在吗"));

		// tapping the notice opens the chat with 1002, which shows the message; the next one comes straight in
		notice.contentIntent.send();
		AppRun.idle(300);
		Intent opened = shadowOf(AppContext.app).getNextStartedActivity();
		assertEquals(1002L, opened.getLongExtra("uid", 0));
		Container_Activity chat = Robolectric.buildActivity(Container_Activity.class, opened).setup().get();
		AppRun.idle(500);
		InteractionList list = (InteractionList) ((view_pendant_casual) chat.getContent()).getContentView()
				.findViewById(R.id.im_interactionlist);
		assertEquals(1, list.getCount());
		assertEquals("在吗", list.getItem(0).subject);
		send(li, 12, "晚上一起吃饭");
		assertEquals(2, list.getCount());
		assertEquals("晚上一起吃饭", list.getItem(1).subject);
		assertEquals(SendState.IsRead, ChatMessage.findLatestByUser(1002).readState);
		li.disconnect();
		run.stop();
	}

	/** 1002's phone writes a chat packet to 1001 on its own socket */
	private static void send(ImConnection from, int id, String text) throws Exception {
		ChatMessage chat = new ChatMessage();
		chat.userId = 1001;
		chat.rowId = id;
		chat.body = text;
		from.socket.getOutputStream().write(MessageCodec.encode(PacketType.Send_IM, chat));
		for (int i = 0; i < 100 && ChatMessage.findByRowAndUser(id, 1002) == null; i++) {
			AppRun.idle(50);
		}
		AppRun.idle(100);
	}
}
