package com.wellarel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.wellarel.convert.Direction;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.MessageType;
import com.wellarel.store.SendState;
import com.wellarel.util.AppContext;
import com.wellarel.util.FriendListManager;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImServer;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

	private ImServer server;
	private ImConnection zhang, li;

	@Before
	public void setUp() throws Exception {
		server = new ImServer(State.load(Path.of("stubs/server/seed.txt")));
		AppContext.serverHost = "127.0.0.1";
		AppContext.serverPort = server.start(0);
		FriendListManager.currentUserId = 1001;
		zhang = AppContext.app.getConnection();
	}

	@After
	public void tearDown() {
		zhang.disconnect();
		if (li != null)
			li.disconnect();
		server.stop();
	}

	@Test
	public void twoLoggedInUsersExchangeAChatMessageAndItsAcknowledgement() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		li = new ImConnection(app, AppContext.serverHost, AppContext.serverPort);
		logIn(zhang, 1001);
		logIn(li, 1002);

		ChatMessage chat = new ChatMessage();
		chat.userId = 1002;
		chat.rowId = 7;
		chat.body = "你好";
		chat.createTime = com.wellarel.convert.AppUtils.nowString();
		chat.sendState = Direction.send;
		chat.readState = SendState.WaitSend;
		chat.msgType = MessageType.message;
		assertTrue(ChatMessage.save(chat, true));
		zhang.sendPending();

		// 李四's side stores the message from 1001 and tells the screens (event 702)
		Intent got = await(app, 702);
		assertEquals(1001L, got.getLongExtra("f_id", 0));
		ChatMessage received = ChatMessage.findByRowAndUser(got.getIntExtra("m_id", 0), 1001);
		assertEquals("你好", received.body);
		assertEquals(Direction.receive, received.sendState);
		assertEquals(SendState.NewMessag, received.readState);

		// 张三's side gets the server's acknowledgement (event 704) and marks the message sent
		Intent acked = await(app, 704);
		assertEquals(1002L, acked.getLongExtra("f_id", 0));
		assertEquals(7, acked.getIntExtra("m_id", 0));
		assertEquals(PacketType.Send_IM_Status.getCode(), acked.getIntExtra("comm_type", 0));
		assertEquals(SendState.SendEnd, ChatMessage.findByRowAndUser(7, 1002).readState);
	}

	@Test
	public void linkClosedUnderTheReaderIsReportedLost() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		logIn(zhang, 1001);
		shadowOf(app).clearBroadcastIntents();

		zhang.socket.close(); // as a reset by the peer leaves it
		Intent lost = await(app, 705);
		assertFalse(lost.getBooleanExtra("status", true));
	}

	private static void logIn(ImConnection connection, long userId) throws InterruptedException {
		connection.startConnect();
		for (int i = 0; i < 1000 && !connection.isSocketConnected(); i++) {
			Thread.sleep(10);
		}
		connection.login(userId, 0, "abcdef", "device");
		for (int i = 0; i < 1000 && !connection.isLoggedIn(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(connection.isLoggedIn());
	}

	private static Intent await(Application app, int eventTag) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				if ("wellarel.Background.Services".equals(intent.getAction())
						&& intent.getIntExtra("event_tag", 0) == eventTag) {
					return intent;
				}
			}
			Thread.sleep(10);
		}
		fail("no event " + eventTag);
		return null;
	}
}
