/*
 * On each progress report it unregisters the SMS call view's broadcast receiver, if one is set.
 * Results are ignored, and unlike the chat variant it updates no contact.
 */
package com.wellarel.views.pendant;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

final class SmsCallUnregisterListener implements ProgressListener {
    private view_pendant_sms_call host;
    
    SmsCallUnregisterListener(view_pendant_sms_call pendant_message)
    {
        this.host = pendant_message;
    }
    
    @Override
    public final void onProgress(int rate, Object place) {
        if(host.receiver != null) {
            host.getContainer().unregisterReceiver(host.receiver);
        }
    }

    @Override
    public final void onResult(LoadResult result) {
    }
}
