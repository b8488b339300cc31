package com.wellarel.views.pendant;

import com.wellarel.R;
import com.wellarel.contacthelper.SmsRequest;
import com.wellarel.convert.ActionType;
import com.wellarel.convert.DialogResult;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.Services;

/**
 * 短信界面确认框的回调：确定时按 action 发送短信 (Add) 或退出 (Move)
 */
final class SmsCallConfirmListener implements ResultListener {
	private view_pendant_sms_call host;

	SmsCallConfirmListener(view_pendant_sms_call caller) {
		this.host = caller;
	}

	@Override
	public final void onResult(LoadResult result) {
		// Any answer other than ok, including one that cannot be parsed, leaves the screen as it
		// is.
		if (!DialogResult.ok.equals(DialogResult.parse(result.getExtra()))) {
			return;
		}
		if (host.action == ActionType.Move) {
			// Removes the back-key listener the constructor installed, then closes the container.
			host.getContainer().setBackKeyListener(null);
			host.getContainer().close(false);
		} else if (host.action == ActionType.Add) {
			String text = host.messageInput.getText().toString();
			// Whitespace-only text counts as empty and is not sent.
			if ("".equals(text.trim())) {
				host.showErrorRes(R.string.view_pendant_casual_empty);
				return;
			}
			// 结果由 view_pendant_sms_call 的广播接收者显示
			SmsRequest request = new SmsRequest();
			request.silent = false;
			request.receivers = host.phone;
			// The result comes back as a broadcast with this action, which is the one the screen's
			// receiver filters on.
			request.callbackAction = view_pendant_sms_call.ACTION;
			request.content = text;
			Services.smsSender.send(request);
		}
	}
}
