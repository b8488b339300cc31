/*
 * Last step after a friend request is answered. The host's messageList, the list passed to that
 * request, is synced into the friend cache, and then the view's container closes.
 */
package com.wellarel.views.pendant;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.FriendRecord;

final class ViewFinishListener implements ResultListener {
    private PendantMessageView host;
    
    ViewFinishListener(PendantMessageView currentView)
    {
        this.host = currentView;
    }
    
    @Override
    public final void onResult(LoadResult result) {
        FriendRecord.syncListToCache(host.messageList);
        this.host.getContainer().close(false);
    }
}
