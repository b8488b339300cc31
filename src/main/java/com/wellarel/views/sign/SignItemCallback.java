/*
 * Handles both stages of a move or delete on the sign item screen, chosen by itemAction. A
 * non-cached result does the work. For Move it updates the record state through ServerApi2 and
 * sends the loader's result at once. Otherwise it deletes the sign on the server, bound to
 * moveListener. A cached result then reloads the local record for Move, or else passes the
 * ConfigEntry to handleResult.
 */
package com.wellarel.views.sign;

import com.wellarel.config.ConfigEntry;
import com.wellarel.config.ServerApi;
import com.wellarel.config.ServerApi2;
import com.wellarel.convert.ActionType;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.PostRecord;

final class SignItemCallback implements ResultListener {
    
    private view_sign_sign_item owner;
    
    SignItemCallback(view_sign_sign_item owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(final LoadResult result) {
        
        if (result != null && !result.fromCache) {
            if (owner.itemAction == ActionType.Move) {
                
                ServerApi2 api2 = new ServerApi2();
                api2.updateRecordState("" + owner.signId, 
                                                "tblog");
                // Move makes no server call with a bound task, so the loader's result is sent here
                // directly.
                result.getLoader().sendResult();
                
            } else {
                ServerApi api = new ServerApi();
                
                if (api.checkLoginState()) {
                    api.bindTaskQueue(owner.moveListener, result.getLoader());
                    api.deleteSign(owner.signId, -1L, "tblog");
                }
            }
        } else {
            if (owner.itemAction == ActionType.Move) {
                
                PostRecord rec = new PostRecord();
                rec = PostRecord.findById(owner.signId);
                if (rec != null) {
                    if (owner.signInfo == null) 
                        owner.signInfo = rec;
                    owner.getTitle();
                }
                
            } else if (result != null) {
                owner.handleResult((ConfigEntry) result.getExtra(), owner.resultListener);
            }
        }
    }
}
