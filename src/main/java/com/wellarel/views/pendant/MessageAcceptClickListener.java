/*
 * Handles the confirm button of a friend validation notice, reaching the view through the
 * MessageLoadListener that created it. If the notice isn't flagged yet, the checked radio picks
 * OK, or Refuse with the reject text as reason. The notice is then flagged so it can't be answered
 * twice, and the dialog helper runs answerListener. With neither radio checked nothing happens. A
 * notice that is already flagged shows an error.
 */
package com.wellarel.views.pendant;

import android.view.View;

import com.wellarel.R;
import com.wellarel.store.ResultCode;

final class MessageAcceptClickListener implements View.OnClickListener {
    private MessageLoadListener loadListener;
    
    MessageAcceptClickListener(MessageLoadListener acceptListener)
    {
        this.loadListener = acceptListener;
    }

    @Override
    public final void onClick(View view) {
        if(!this.loadListener.host.currentMessage.flagged) {
            if(this.loadListener.host.acceptRadio.isChecked()) {
                this.loadListener.host.validateResult = ResultCode.OK;
                this.loadListener.host.currentMessage.flagged = true;
                this.loadListener.host.getDialogHelper().setCallback(this.loadListener.host.answerListener);
                this.loadListener.host.getDialogHelper().executeFallback();
            }
            else if(this.loadListener.host.rejectRadio.isChecked()) {
                this.loadListener.host.validateResult = ResultCode.Refuse;
                this.loadListener.host.rejectReason = this.loadListener.host.rejectText.getText().toString();
                this.loadListener.host.currentMessage.flagged = true;
                this.loadListener.host.getDialogHelper().setCallback(this.loadListener.host.answerListener);
                this.loadListener.host.getDialogHelper().executeFallback();
            }
        }
        else {
            this.loadListener.host.showErrorRes(R.string.view_pendant_message_error);
        }
    }
}
