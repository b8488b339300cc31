/*
 * On each progress report it unregisters the host's broadcast receiver, if one is set, and then
 * updates the contact's last message. The final result is ignored.
 */
package com.wellarel.views.pendant;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

final class CasualUnregisterListener implements ProgressListener {
    private view_pendant_casual host;
    
    CasualUnregisterListener(view_pendant_casual pendant_casual)
    {
        this.host = pendant_casual;
    }
    
    @Override
    public final void onProgress(int rate, Object place) {
        if(host.receiver != null) {
            host.getContainer().unregisterReceiver(host.receiver);
        }
        host.updateLastMessageInContact();
    }

    @Override
    public final void onResult(LoadResult result) {
    }
    
}
