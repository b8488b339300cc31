/*
 * When the watched view loses focus, the view_pendant_casual host updates the contact's last
 * message; gaining focus does nothing.
 */
package com.wellarel.views.pendant;

import android.view.View;

final class CasualFocusListener implements View.OnFocusChangeListener {
    private view_pendant_casual host;
    
    CasualFocusListener(view_pendant_casual pendant_casual)
    {
        this.host = pendant_casual;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus)
        {
            host.updateLastMessageInContact();
        }
    }
    
}
