/*
 * Handles the reply screen's confirm dialog. An OK answer clears the editor when mode is Edit, and
 * otherwise detaches the back-key listener and closes the container; any other answer is ignored.
 */
package com.wellarel.views.sign;

import com.wellarel.convert.ActionType;
import com.wellarel.convert.DialogResult;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class SignSubmitCallback implements ResultListener{
    
    private SignNewView owner;
    
    SignSubmitCallback(SignNewView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(final LoadResult result) {

        DialogResult r = DialogResult.parse(result.getExtra());
        if (DialogResult.ok.equals(r)) {
            if (owner.mode == ActionType.Edit) { // 继续编辑
                owner.editText.setText("");
            } else { // 退出
                // Move, which the back handler sets before asking, takes this branch.
                owner.getContainer().setBackKeyListener(null);
                owner.getContainer().close(false);
            }
        }
    }
}
