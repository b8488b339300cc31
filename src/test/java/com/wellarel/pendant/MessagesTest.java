package com.wellarel.pendant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.wellarel.AppRun;
import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.InteractionList;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;
import com.wellarel.views.EventTag;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Test
	public void noticesLoadAndFriendRequestsAreAcceptedOnceAndRejectedWithAReason() throws Exception {
		AppRun run = AppRun.start(1001, "小张", "pw1001");
		State server = run.server.state;
		// Notices are seeded before launch, so the login brings them.
		server.notify(1001, 1003, "add_validate", "老王请求添加您为好友");
		server.notify(1001, 1004, "add_validate", "六六请求添加您为好友");
		server.notify(1001, 1002, "refuse", "小李拒绝了您的好友请求");
		server.notify(1001, 1008, "system_msg", "欢迎使用");
		run.launch();

		// the login brings the new notices; tapping their notice opens the list (the system contact's talk)
		NotificationManager notices = (NotificationManager) AppContext.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notice is posted under the id R.layout.view_pendant_message.
		Notification notice = shadowOf(notices).getNotification(R.layout.view_pendant_message);
		notice.contentIntent.send();
		AppRun.idle(300);
		Container_Activity talk = Robolectric.buildActivity(Container_Activity.class,
				shadowOf(AppContext.app).getNextStartedActivity()).setup().get();
		AppRun.idle(500);
		InteractionList list = (InteractionList) ((BaseView) talk.getContent()).getContentView()
				.findViewById(R.id.im_interactionlist);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			shown.add(list.getItem(i).subject);
		}
		// The shown list is the failure message, so a miss prints what was there.
		assertTrue(shown.toString(), shown.contains("老王请求添加您为好友"));
		assertTrue(shown.contains("小李拒绝了您的好友请求"));
		assertTrue(shown.contains("欢迎使用"));

		Container_Activity request = open(talk, list, shown.indexOf("老王请求添加您为好友"));
		View screen = ((BaseView) request.getContent()).getContentView();
		((RadioButton) screen.findViewById(R.id.val_friend_ok_raid)).setChecked(true);
		screen.findViewById(R.id.val_friend_ok).performClick();
		// A second click after accepting must only show the error tip.
		screen.findViewById(R.id.val_friend_ok).performClick();
		assertEquals(AppUtils.getStringById(R.string.view_pendant_message_error), ChatTest.tip());
		// These are effectively final copies for the lambdas, since request is reassigned below.
		Container_Activity accepted = request;
		ChatTest.until(() -> accepted.isFinishing());
		assertTrue(server.isFriend(1001, 1003));

		request = open(talk, list, shown.indexOf("六六请求添加您为好友"));
		screen = ((BaseView) request.getContent()).getContentView();
		((RadioButton) screen.findViewById(R.id.val_friend_no_raid)).setChecked(true);
		// Choosing reject shows the reason box.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.val_friend_no_message_info).getVisibility());
		((EditText) screen.findViewById(R.id.view_pendant_message_reject_text)).setText("不认识");
		screen.findViewById(R.id.val_friend_ok).performClick();
		Container_Activity rejected = request;
		ChatTest.until(() -> rejected.isFinishing());
		assertFalse(server.isFriend(1001, 1004));
		// The rejection reaches 1004 as the last notice, with the name and the reason joined by a
		// full-width colon.
		State.Notice told = server.notices.get(server.notices.size() - 1);
		assertEquals(1004, told.to);
		assertEquals("小张拒绝了您的好友请求：不认识", told.body);
		run.stop();
	}

	/** taps a notice of the list: its message screen */
	private static Container_Activity open(Container_Activity talk, InteractionList list, int row) throws Exception {
		// The row is clicked with no view, and the started intent must be the message screen
		// (contact_message).
		list.performItemClick(null, row, row);
		Intent intent = shadowOf(talk).getNextStartedActivity();
		assertEquals(EventTag.contact_message.toString(), intent.getStringExtra("EventChildTag"));
		Container_Activity screen = Robolectric.buildActivity(Container_Activity.class, intent).setup().get();
		AppRun.idle(300);
		return screen;
	}
}
