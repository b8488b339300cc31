package com.wellarel.contacthelper;

import android.content.Intent;
import android.telephony.SmsManager;

import com.wellarel.convert.AppUtils;
import com.wellarel.util.AppContext;

/**
 * 短信邀请
 */
public final class ContactHelper {

	/**
	 * 给一个号码发邀请短信
	 * 
	 * @return 短信已交给系统发送
	 */
	public static boolean inviteByPhone(String phone, String message) {
		try {
			// No sent or delivery intent is passed, so true only means this call did not throw.
			// Later radio failures go unseen.
			SmsManager.getDefault().sendTextMessage(phone, null, message, null, null);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * 给请求里的每个号码发短信，然后广播结果："status" 为全部发出与否
	 */
	public final void send(SmsRequest request) {
		boolean ok = true;
		// Empty pieces, as in "a;;b", are skipped and do not count as failures.
		for (String number : request.receivers.split(";")) {
			if (number.length() > 0 && !inviteByPhone(number, request.content)) {
				ok = false;
			}
		}
		if (!request.silent && request.callbackAction != null) {
			Intent intent = new Intent(request.callbackAction);
			intent.putExtra("status", AppUtils.booleanToString(ok));
			AppContext.app.sendBroadcast(intent);
		}
	}
}
