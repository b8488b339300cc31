package com.wellarel.contacthelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.wellarel.util.AppContext;

/**
 * 拨号与本机 SIM 卡信息
 */
public final class PhoneHelper {

	public static void dial(String number) {
		// ACTION_CALL places the call directly without the dialer and needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		// Starting an activity from the application context needs this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.app.startActivity(intent);
	}

	/**
	 * SIM 卡的 IMSI，无卡时为 null
	 */
	public static String getDeviceSubscriberId() {
		return ((TelephonyManager) AppContext.app.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}
}
