/*
 * Answers the confirm dialog on the release screen. On OK it clears the text when moveType is
 * Edit; otherwise it removes the back-key listener and closes the container. Other answers do
 * nothing.
 */
package com.wellarel.views.sign;

import com.wellarel.convert.ActionType;
import com.wellarel.convert.DialogResult;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class SignReleaseSubmitCallback implements ResultListener{
    
    private view_sign_release_sign owner;
    
    SignReleaseSubmitCallback(view_sign_release_sign owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(final LoadResult result) {
        
        DialogResult r = DialogResult.parse(result.getExtra());
        if (DialogResult.ok.equals(r)) {
            if (owner.moveType == ActionType.Edit) { // 继续编辑
                owner.contentEdit.setText("");
            } else { // 退出
                // Any moveType other than Edit exits, including the Move that the back handler
                // sets before asking.
                owner.getContainer().setBackKeyListener(null);
                owner.getContainer().close(false);
            }
        }
    }
    
}
