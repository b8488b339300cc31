/*
 * Sends the user's answer to a friend request in two phases. In the first phase (a non-null result
 * not from cache) it binds a new ServerApi to this loader with answerListener and resets
 * messageList to a list with capacity one. Then, if the user is logged in, it confirms the request
 * with the chosen result, the reject reason and that list. Otherwise it passes the ConfigEntry
 * from the result to handleResult, with finishListener as the next step.
 */
package com.wellarel.views.pendant;

import java.util.ArrayList;

import com.wellarel.config.ServerApi;
import com.wellarel.config.ConfigEntry;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class FriendRequestAnswerListener implements ResultListener {
    private PendantMessageView host;

    FriendRequestAnswerListener(PendantMessageView currentView) {
        this.host = currentView;
    }

    @Override
    public final void onResult(LoadResult result) {
        if(result != null && !result.fromCache) {
            ServerApi model;
            model = new ServerApi();
            model.bindTaskQueue(this.host.answerListener, result.getLoader());
            this.host.messageList = new ArrayList(1);
            if(model.checkLoginState()) {
                model.confirmFriendRequest(this.host.currentMessage.originId, this.host.validateResult, this.host.rejectReason, this.host.messageList);
            }
        }
        else {
            ConfigEntry entry = result != null ? (ConfigEntry) result.getExtra() : null;
            this.host.handleResult(entry, this.host.finishListener);
        }
    }
}
