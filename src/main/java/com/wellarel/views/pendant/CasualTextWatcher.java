/*
 * Tells the friend the user is typing, at most once until the flag is cleared. On a text change
 * with non-empty input and waitingForLost false, a PendingMessage (created on first use) sends the
 * focus state. On success the connection flushes and waitingForLost is set. CasualOnClickListener
 * clears the flag when a message is sent.
 */
package com.wellarel.views.pendant;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellarel.protocol.model.FocusState;
import com.wellarel.store.PendingMessage;
import com.wellarel.util.AppContext;

final class CasualTextWatcher implements TextWatcher {
    private view_pendant_casual host;
    
    CasualTextWatcher(view_pendant_casual pendant_casual)
    {
        this.host = pendant_casual;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!this.host.waitingForLost)
        {
            if (!"".equals(this.host.inputEditText.getText().toString())) {
                if (this.host.lostPoller == null) {
                        this.host.lostPoller = new PendingMessage();
                }
    
                // A failed send leaves the flag clear, so the next keystroke tries again.
                if (this.host.lostPoller.sendFocusState(FocusState.focus, this.host.friendUid)) {
                        AppContext.app.getConnection().sendPending();
                        this.host.waitingForLost = true;
                }
            }
        }   
    }

}
