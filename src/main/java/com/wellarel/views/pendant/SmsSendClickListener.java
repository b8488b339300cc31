/*
 * The send button doesn't send at once. It sets the action to Add and opens a confirmation dialog
 * whose answer goes to the host's confirmListener.
 */
package com.wellarel.views.pendant;

import android.view.View;

import com.wellarel.R;
import com.wellarel.convert.ActionType;

final class SmsSendClickListener implements View.OnClickListener {
    private view_pendant_sms_call host;
    
    SmsSendClickListener(view_pendant_sms_call caller)
    {
        this.host = caller;
    }

    @Override
    public final void onClick(View view) {
        host.action = ActionType.Add;
        host.showPickDialog(R.string.view_pendant_sms_call_send_dialog, host.confirmListener);
    }
}
