/*
 * Drives the two stages of publishing a new sign. A non-cached result starts the upload through
 * ServerApi, bound to dismissListener, with the owner's text and image. A cached result carries a
 * ConfigEntry whose kind decides what the screen shows: a message for error, or a message, list
 * refresh and close for success.
 */
package com.wellarel.views.sign;

import android.content.Intent;

import com.wellarel.config.ConfigEntry;
import com.wellarel.config.OpResult;
import com.wellarel.config.ServerApi;
import com.wellarel.convert.OperationState;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class ReleaseSignCallback implements ResultListener {
    
    private view_sign_release_sign owner;
    
    ReleaseSignCallback(view_sign_release_sign owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(final LoadResult result) {
        
        // A null result is ignored.
        if (result == null) {
            return;
        }
        if (result.fromCache) {
            // hasImage is cleared first, so the back handler stops treating the screen as busy
            // submitting, whichever outcome follows.
            owner.hasImage = false;
            ConfigEntry entry = (ConfigEntry) result.getExtra();
            
            if (entry.kind == OperationState.error) {
                owner.getContainer().getTitleBar().toggleProgress(false);
                owner.showInfo(entry.name);
            } else if (entry.kind == OperationState.success) {
                owner.getContainer().getTitleBar().toggleProgress(false);
                owner.showInfo(entry.name);
                
                // uploadTask is assigned only when the upload was actually started, so the list
                // refresh is broadcast only in that case.
                if(owner.uploadTask != null){
                    Intent intent = new Intent("wellarel.view_sign_my_sign.action");
                    intent.putExtra("action_tag", "1");
                    owner.getAppContext().sendBroadcast(intent);
                    
                }
                owner.insertImage.setImageBitmap(null);

                owner.getContainer().close(true);
            }
            return;
        } else {
            ServerApi api = new ServerApi();
            api.bindTaskQueue(owner.dismissListener, result.getLoader());
            // Without a logged-in state nothing is added, and uploadTask keeps its previous value.
            if (api.checkLoginState()) {
                owner.uploadTask = new OpResult();
                api.addSign(owner.content, owner.uploadTask, owner.imagePath, owner.imageUrl);
            }
        }
    }
}
