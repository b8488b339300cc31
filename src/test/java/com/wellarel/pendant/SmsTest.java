package com.wellarel.pendant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.wellarel.AppRun;
import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.controls.CustomizeDialog;
import com.wellarel.controls.LabelView;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.views.BaseView;
import com.wellarel.views.EventTag;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {

	private AppRun run;

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void anSmsIsWrittenAndSentAfterTheConfirmAndLeavingWithUnsentTextAsksToo() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		run.launch();
		// as the contacts list opens it for a phone contact
		Intent intent = new Intent(AppContext.app, Container_Activity.class);
		intent.putExtra("EventChildTag", EventTag.contact_sms.toString());
		intent.putExtra("phone", "13912345678");
		intent.putExtra("username", "王小明");
		Container_Activity sms = Robolectric.buildActivity(Container_Activity.class, intent).setup().get();
		View screen = ((BaseView) sms.getContent()).getContentView();
		assertEquals("王小明 13912345678", sms.getTitleBar().titleText.getText().toString());
		EditText input = (EditText) screen.findViewById(R.id.view_pendant_sms_call_input);
		input.setText("晚上一起吃饭");
		screen.findViewById(R.id.view_pendant_sms_call_send).performClick();
		CustomizeDialog confirm = sms.getConfirmDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.control_customize_dialog_button_ok).performClick();
		AppRun.idle(200);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13912345678", sent.getDestinationAddress());
		assertEquals("晚上一起吃饭", sent.getText());
		assertEquals(AppUtils.getStringById(R.string.view_pendant_sms_call_success), ChatTest.tip());
		assertEquals("", input.getText().toString());

		input.setText("还没写完");
		sms.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(confirm.isShowing());
		assertFalse(sms.isFinishing());
		confirm.findViewById(R.id.control_customize_dialog_button_ok).performClick();
		assertTrue(sms.isFinishing());
	}

	@Test
	public void aReceivedSmsShowsOnTheSystemSmsScreenWhoseCheckOpensTheReply() throws Exception {
		run = AppRun.start(1001, "小张", "pw1001");
		run.launch();
		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
		received.putExtra("pdus", new Object[] { deliverPdu("8613912345678", "在吗？") });
		received.putExtra("format", "3gpp");
		AppContext.app.sendBroadcast(received);
		AppRun.idle(800);
		Intent shown = shadowOf(AppContext.app).getNextStartedActivity();
		assertEquals(EventTag.sytem_sms.toString(), shown.getStringExtra("EventChildTag"));
		Container_Activity sms = Robolectric.buildActivity(Container_Activity.class, shown).setup().get();
		AppRun.idle(300);
		View screen = ((BaseView) sms.getContent()).getContentView();
		assertEquals("13912345678", ((LabelView) screen.findViewById(R.id.view_system_sms_user_num)).getText());
		assertEquals("在吗？", ((android.widget.TextView) screen.findViewById(R.id.view_system_sms_user_sms)).getText().toString());
		assertEquals(View.VISIBLE, sms.getTitleBar().rightButton.getVisibility());

		sms.getTitleBar().rightButton.performClick();
		Intent reply = shadowOf(sms).getNextStartedActivity();
		assertEquals(EventTag.contact_sms.toString(), reply.getStringExtra("EventChildTag"));
		assertEquals("13912345678", reply.getStringExtra("phone"));
		assertTrue(sms.isFinishing());
	}

	/** an SMS-DELIVER PDU as the radio hands it over: international sender, UCS-2 text */
	private static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(from.length());
		pdu.write(0x91);
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0); // protocol
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] { 0x42, 0x50, 0x10, 0x21, 0x43, 0x65, 0x23 }); // time stamp
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}
}
