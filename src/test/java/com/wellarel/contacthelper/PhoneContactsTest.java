package com.wellarel.contacthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.wellarel.store.FriendRecord;
import com.wellarel.util.AppContext;
import com.wellarel.util.Services;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import stubdevice.DeviceContactsProvider;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContactsTest.RecordingSmsManager.class)
public class PhoneContactsTest {

	/** keeps every text message, not only the last one */
	@Implements(SmsManager.class)
	public static class RecordingSmsManager extends ShadowSmsManager {
		static final List<String> sent = new ArrayList<String>();

		@Implementation
		@Override
		protected void sendTextMessage(String to, String center, String text, PendingIntent sentIntent, PendingIntent delivery) {
			sent.add(to + ":" + text);
			super.sendTextMessage(to, center, text, sentIntent, delivery);
		}
	}

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
		RecordingSmsManager.sent.clear();
	}

	@Test
	public void friendsPushedToThePhoneReadBack() {
		FriendRecord friend = new FriendRecord();
		friend.displayName = "王五";
		friend.avatarPath = "13700000000";
		FriendRecord.pushContacts(Arrays.asList(friend));

		ContactQuery2 query = ContactProvider2.getQuery();
		Cursor cursor = query.runQuery(ContactProvider2.getAttributeSource().getQueryTarget(), null);
		cursor.moveToFirst();
		assertEquals(1, cursor.getCount());
		assertEquals("王五", cursor.getString(cursor.getColumnIndex(query.columnName(ContactColumn.disply_name))));
		assertEquals("13700000000", cursor.getString(cursor.getColumnIndex(query.columnName(ContactColumn.number))));
		cursor.close();
	}

	@Test
	public void inviteSmsGoesToEachChosenNumber() {
		SmsRequest request = new SmsRequest();
		request.receivers = "13800138000;13900000000;";
		request.content = "来玩吧";
		request.callbackAction = "wellarel.view_search_invite_phone.message";
		Services.smsSender.send(request);

		assertEquals(Arrays.asList("13800138000:来玩吧", "13900000000:来玩吧"), RecordingSmsManager.sent);
		List<Intent> broadcasts = shadowOf(AppContext.app).getBroadcastIntents();
		assertEquals("1", broadcasts.get(broadcasts.size() - 1).getStringExtra("status"));
		// a number the phone refuses is reported as not sent
		assertFalse(ContactHelper.inviteByPhone("", "来玩吧"));
	}
}
