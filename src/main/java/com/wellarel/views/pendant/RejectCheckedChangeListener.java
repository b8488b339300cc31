/*
 * Shows the rejection note while the reject radio is checked and hides it otherwise. INVISIBLE,
 * unlike GONE, keeps the note's space in the layout, so the form doesn't shift when the radio
 * toggles.
 */
package com.wellarel.views.pendant;

import android.view.View;
import android.widget.CompoundButton;

import com.wellarel.R;

final class RejectCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private MessageLoadListener loadListener;
    
    RejectCheckedChangeListener(MessageLoadListener loadListener)
    {
        this.loadListener = loadListener;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            this.loadListener.host.getContentView().findViewById(R.id.val_friend_no_message_info).setVisibility(View.VISIBLE);
        }
        else {
            this.loadListener.host.getContentView().findViewById(R.id.val_friend_no_message_info).setVisibility(View.INVISIBLE);
        }
    }
}
