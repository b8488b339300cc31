/*
 * Handles the back key for the SMS call view. A null result is ignored. When the payload parses to
 * KEYCODE_BACK and the message input has text, the action is set to Move and confirmListener is
 * asked for confirmation. When the input is empty, this back key listener is removed and the
 * container closes.
 */
package com.wellarel.views.pendant;

import android.view.KeyEvent;

import com.wellarel.R;
import com.wellarel.convert.ActionType;
import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class SmsCallExitListener implements ResultListener {
    private view_pendant_sms_call host;
    
    SmsCallExitListener(view_pendant_sms_call caller)
    {
        this.host = caller;
    }

    @Override
    public final void onResult(LoadResult result) {
        if(result != null)
        {
            int resultCode = AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(result
                    .getPayload())).intValue();

            // the back key code asks to leave the view
            if(resultCode == KeyEvent.KEYCODE_BACK)
            {
                if(!"".equals(host.messageInput.getText().toString())) {
                    host.action = ActionType.Move;
                    host.showPickDialog(R.string.view_pendant_sms_call_exit, host.confirmListener);
                }
                else {
                    this.host.getContainer().setBackKeyListener((ResultListener) null);
                    this.host.getContainer().close(false);
                }
            }
        }
    }
}
