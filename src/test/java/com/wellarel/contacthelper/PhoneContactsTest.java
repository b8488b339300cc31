package com.wellarel.contacthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.SmsManager;

import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.Contact;
import com.wellarel.store.FriendRecord;
import com.wellarel.util.AppContext;
import com.wellarel.util.ContactSyncer;
import com.wellarel.util.Services;
import com.wellarel.util.SyncStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
// A sandbox of its own (one more instrumented package), so the phone's SmsManager is made under
// the recording shadow and not under the plain one of an earlier test class.
@Config(shadows = PhoneContactsTest.RecordingSmsManager.class,
		instrumentedPackages = { "com.wellarel.util.CryptoHelper", "com.wellarel.contacthelper" })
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

	private static void phoneHas(String name, String... numbers) {
		ContentResolver resolver = AppContext.app.getContentResolver();
		long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues row = new ContentValues();
		row.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		row.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		row.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(ContactsContract.Data.CONTENT_URI, row);
		for (String number : numbers) {
			row.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			row.put(Phone.NUMBER, number);
			resolver.insert(ContactsContract.Data.CONTENT_URI, row);
		}
	}

	@Test
	public void syncImportsThePhoneContactsWhoseNumbersNormalise() {
		phoneHas("张三", "138-0013-8000", "+86 139 0000 0000");
		phoneHas("李四", "12345");
		phoneHas("王五", "010-12345678");
		final List<Object> told = new ArrayList<Object>();
		ContactSyncer syncer = new ContactSyncer();
		syncer.bind(new ResultListener() {
			@Override
			public void onResult(LoadResult result) {
				told.add(result.getPayload());
			}
		}, new AsyncLoader());

		assertEquals(2, syncer.syncContacts());
		assertEquals(SyncStep.finish, syncer.state);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("success"), told);
		// "12345" is no phone number once normalised, so 李四 is left out; the numbers themselves
		// are stored through CryptoHelper, which holds no keys here (they stay null)
		List<String> names = new ArrayList<String>();
		for (Contact contact : Contact.listAll()) {
			names.add(contact.name);
		}
		Collections.sort(names);
		assertEquals(Arrays.asList("张三", "王五"), names);
	}

	@Test
	public void friendsPushedToThePhoneReadBack() {
		FriendRecord friend = new FriendRecord();
		friend.displayName = "王五";
		friend.mobile = "13700000000";
		FriendRecord.pushContacts(Arrays.asList(friend));

		PhoneNumberQuery query = PhoneContacts.getQuery();
		Cursor cursor = query.runQuery(PhoneContacts.getAttributeSource().getQueryTarget(), null);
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
