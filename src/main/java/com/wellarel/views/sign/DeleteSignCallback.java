/*
 * Reacts to a finished load on the sign item screen. When the item's pending action is a delete,
 * it broadcasts the removed sign's id to the my-sign list and closes the container.
 */
package com.wellarel.views.sign;

import android.content.Intent;

import com.wellarel.convert.ActionType;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class DeleteSignCallback implements ResultListener{
    
    private view_sign_sign_item owner;
    
    DeleteSignCallback(view_sign_sign_item owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(final LoadResult result) {
        
        // Any other pending action, such as a move, sends nothing and leaves the screen open.
        if (owner.itemAction == ActionType.Delete) {
            Intent intent = new Intent();
            intent.setAction("wellarel.view_sign_my_sign.action");
             intent.putExtra("action_tag", "9");
             intent.putExtra("sid", owner.signId);
            owner.getContainer().sendBroadcast(intent);
            owner.getContainer().close(false);
        } 
    }
}
