package com.wellarel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellarel.convert.OperationState;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.store.ContactGroup;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.Note;
import com.wellarel.store.PostRecord;
import com.wellarel.util.AppContext;
import com.wellarel.util.FriendListManager;
import com.wellarel.store.AccountConfig;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;
import stubserver.StubServer;

/** ServerApi / ServerApi2 against the server stand-in on loopback, the app's server setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

	private StubServer server;
	private final List<ConfigEntry> entries = new ArrayList<ConfigEntry>();

	@Before
	public void startServer() throws Exception {
		server = new StubServer(State.load(Paths.get("stubs/server/seed.txt"))).start();
		AccountConfig.ensureRow("0");
		AccountConfig.saveServer(1, "127.0.0.1", server.port);
		AppContext.app.refreshData(true);
		signIn(1001, "pw1001");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void signIn(long uid, String pwd) {
		FriendListManager.currentUserId = uid;
		FriendListManager.sessionKey = pwd;
	}

	/** a ServerApi whose states come back to this test */
	private ServerApi api() {
		ServerApi api = new ServerApi();
		api.bindTaskQueue(result -> entries.add((ConfigEntry) result.getExtra()), new AsyncLoader());
		return api;
	}

	private ConfigEntry lastState() {
		shadowOf(Looper.getMainLooper()).idle();
		return entries.get(entries.size() - 1);
	}

	@Test
	public void logInAndLoadTheFriendList() {
		signIn(1001, "wrong");
		assertFalse(new ServerApi2().syncFriends());

		signIn(1001, "pw1001");
		assertTrue(api().checkLoginState());
		assertTrue(new ServerApi2().syncFriends());
		FriendRecord friend = new FriendRecord().queryFirst("1002", false, ContactGroup.friend, false);
		assertNotNull(friend);
		assertEquals("李四", friend.displayName);
	}

	@Test
	public void postASignThenReadItBackWithItsReply() {
		OpResult posted = new OpResult();
		api().addSign("今天去跑步", posted, null, null);
		assertTrue(posted.success);
		assertEquals(OperationState.success, lastState().kind);
		long sid = PostRecord.findLatest("1001").id;

		signIn(1002, "pw1002");
		api().addSignReply(sid, "加油", -1, false);
		Note reply = (Note) lastState().value;
		assertEquals(1001, reply.userId);

		signIn(1001, "pw1001");
		PostRecord.deleteByIds(String.valueOf(sid));
		ServerApi reader = new ServerApi();
		PostRecord got = reader.fetchOneSign(String.valueOf(sid));
		assertTrue(reader.getLastResult().message, reader.getLastResult().success);
		assertEquals("今天去跑步", got.body);
		PostRecord sign = new PostRecord();
		new ServerApi().fetchSignReply(String.valueOf(sid), "-1", false, false, sign);
		assertEquals(1, sign.replyCount);
		List replies = Note.listBySource(sid);
		assertEquals(1, replies.size());
		assertEquals("加油", ((Note) replies.get(0)).body);
	}

	@Test
	public void searchAUserAndSendAFriendRequest() {
		List found = new ArrayList();
		assertTrue(api().searchFriends("13800000003", found, 1, 10));
		assertEquals(1, found.size());
		FriendRecord user = (FriendRecord) found.get(0);
		assertEquals("老王", user.nickname);

		api().addFriend(String.valueOf(user.friendId));
		ConfigEntry state = lastState();
		assertEquals(OperationState.approve, state.kind);
		assertEquals("已发送好友请求，等待对方验证", state.name);
		State.Notice request = server.state.notices.get(0);
		assertEquals("add_validate", request.cat);
		assertEquals(1001, request.from);
		assertEquals(1003, request.to);

		// a user who takes anyone becomes a friend at once, handed back to the screen
		api().addFriend("1004");
		state = lastState();
		assertEquals(OperationState.success, state.kind);
		assertEquals(1004, ((FriendRecord) ((List) state.value).get(0)).friendId);
		assertTrue(server.state.isFriend(1001, 1004));
	}

	@Test
	public void aServerErrorReachesTheCallerAsAnErrorState() {
		api().deleteSign(501, -1, "tblog");
		ConfigEntry state = lastState();
		assertEquals(OperationState.error, state.kind);
		assertEquals("只能删除自己的签名", state.name);
		assertNotNull(server.state.sign(501));
	}
}
