package com.wellarel.views.pendant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.convert.ActionType;
import com.wellarel.convert.AppUtils;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppContext;
import com.wellarel.views.BaseView;

/**
 * 给一个联系人写短信并发送 (contact_sms)：发送前确认，输入框里有未发送的内容时退出也要确认。
 * 参数：phone 号码，username 名称。
 */
public final class view_pendant_sms_call extends BaseView {
	static final String ACTION = "wellarel.view_pendant_sms_call.message";

	/**
	 * 接收短信发送结果的广播 (ContactHelper.send 的 "status")
	 */
	public class view_pendant_sms_call_Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION.equals(intent.getAction())) {
				if (AppUtils.isTrueString(intent.getStringExtra("status"))) {
					messageInput.setText("");
					showInfoRes(R.string.view_pendant_sms_call_success);
				} else {
					showErrorRes(R.string.view_pendant_sms_call_error);
				}
			}
		}
	}

	view_pendant_sms_call_Receiver receiver = null;
	/** 确认框确定后要做的事: Add 发送, Move 退出 */
	ActionType action = ActionType.Add;
	EditText messageInput = null;
	String phone = "";
	ResultListener confirmListener = new SmsCallConfirmListener(this);

	public view_pendant_sms_call(Context context, Container_Activity container) {
		super(context, container);
		inflateLayout(R.layout.view_pendant_sms_call);
		showContent();
		setTitleRes(R.string.event_tag_title_contac_sms);
		messageInput = (EditText) getContentView().findViewById(R.id.view_pendant_sms_call_input);
		((Button) getContentView().findViewById(R.id.view_pendant_sms_call_send))
				.setOnClickListener(new SmsSendClickListener(this));
		getContainer().setBackKeyListener(new SmsCallExitListener(this));
		getContainer().setFinishListener(new SmsCallUnregisterListener(this));
		receiver = new view_pendant_sms_call_Receiver();
		IntentFilter filter = new IntentFilter(ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContainer().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContainer().registerReceiver(receiver, filter, AppContext.RECEIVER_PERMISSION, null);
		}
	}

	public final void initData(Bundle bundle) {
		phone = AppUtils.nullToEmpty(bundle.getString("phone"));
		String name = bundle.getString("username");
		getContainer().getTitleBar().setTitle(name == null || "".equals(name) ? phone : name + " " + phone);
	}
}
