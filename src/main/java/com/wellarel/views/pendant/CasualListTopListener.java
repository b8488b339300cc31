/*
 * Reacts to the message list reaching its top. When the result's extra is Boolean true and the
 * host's hasPendingReload flag is clear, it starts a new AsyncLoader. Both of that loader's
 * callbacks are the host's messagesCallback. A null extra or false is ignored.
 */
package com.wellarel.views.pendant;

import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class CasualListTopListener implements ResultListener {
    private view_pendant_casual host;
    
    CasualListTopListener(view_pendant_casual pendant_casual)
    {
        this.host = pendant_casual;
    }

    @Override
    public final void onResult(LoadResult result) {
        if(result.getExtra() != null) {
            if(((Boolean)result.getExtra()) && !host.hasPendingReload)
            {
                // Loading is shown before the loader starts, and messagesCallback handles both phases.
                host.setLoading(true);
                AsyncLoader loader = new AsyncLoader();
                loader.setListeners(host.messagesCallback, host.messagesCallback);
                loader.executeFallback();
            }
        }
    }
}
