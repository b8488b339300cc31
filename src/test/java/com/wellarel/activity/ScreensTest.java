package com.wellarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.wellarel.AppRun;
import com.wellarel.convert.UpdateStep;
import com.wellarel.util.AppContext;
import com.wellarel.views.EventTag;
import com.wellarel.views.contact.view_contact_contact_list;
import com.wellarel.views.profile.view_profile_user_info;
import com.wellarel.views.search.view_search_system_search;
import com.wellarel.views.sign.view_sign_my_sign;
import com.wellarel.views.umore.view_umore_system_more;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Signs in as 1001, then checks that every tab shows its page and that each container screen
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void eachTabAndEachContainerScreenOpens() throws Exception {
		AppRun run = AppRun.start(1001, "小张", "pw1001");
		MainTabActivity main = run.launch();
		// Must keep the tab order, because tab i is checked against pages[i].
		Class[] pages = { view_contact_contact_list.class, view_profile_user_info.class, view_sign_my_sign.class,
				view_search_system_search.class, view_umore_system_more.class };
		for (int i = 0; i < pages.length; i++) {
			main.getTabHost().setCurrentTab(i);
			AppRun.idle(200);
			assertEquals(pages[i], main.getLocalActivityManager().getCurrentActivity().getClass());
		}

		List<String> failed = new ArrayList<String>();
		// Failures are collected, not asserted one by one, so a single run lists every screen that
		// did not open.
		for (EventTag tag : new EventTag[] { EventTag.sign_write, EventTag.sign_reply_list, EventTag.sign_item,
				EventTag.sign_friend, EventTag.sign_reply, EventTag.contact_info, EventTag.contact_sms,
				EventTag.contact_talk, EventTag.contact_message, EventTag.contact_updata_head,
				EventTag.search_add_friend, EventTag.search_invite_phone, EventTag.search_invite_email,
				EventTag.search_recommand_contact, EventTag.search_makefriend_city,
				EventTag.search_makefriend_search, EventTag.edit_view, EventTag.sytem_sms,
				EventTag.umore_proble_back, EventTag.umore_contact, EventTag.umore_remak, EventTag.umore_sych,
				EventTag.umore_about, EventTag.umore_accout_edit, EventTag.system_web_view,
				EventTag.system_image_opera, EventTag.system_updata, EventTag.umore_web_accout_edit }) {
			Intent intent = new Intent(AppContext.app, Container_Activity.class);
			intent.putExtra("EventChildTag", tag.toString());
			// Shared arguments for every screen. 501 is a seeded sign that 1001 cannot delete.
			intent.putExtra("uid", 1002L);
			intent.putExtra("sid", 501L);
			// what their callers always hand on: the received SMS, the update step
			intent.putExtra("sms_number", "13800000002");
			intent.putExtra("sms_body", "你好");
			// The first UpdateStep, whichever that is.
			intent.putExtra("type", UpdateStep.values()[0].toString());
			Container_Activity screen = Robolectric.buildActivity(Container_Activity.class, intent).setup().get();
			AppRun.idle(100);
			// A screen counts as opened when it has content and has not finished itself.
			if (screen.getContent() == null || screen.isFinishing()) {
				failed.add(tag.toString());
			}
		}
		// Comparing with an empty list puts the failing tags in the assertion message.
		assertEquals(new ArrayList<String>(), failed);
		run.stop();
	}
}
