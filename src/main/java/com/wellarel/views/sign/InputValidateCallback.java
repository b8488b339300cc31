/*
 * Handles title-bar actions on the reply screen, and only code 2, submit, does anything. It
 * normalizes the typed text and refuses empty input with a prompt. Otherwise it marks the reply as
 * in progress and starts the dialog helper's task with submitListener.
 */
package com.wellarel.views.sign;

import static com.wellarel.convert.AppUtils.parseIntOrMinusOne;
import static com.wellarel.convert.AppUtils.toStringOrNull;

import com.wellarel.convert.AppUtils;
import com.wellarel.R;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.FaceHelper;

final class InputValidateCallback implements ResultListener{
    
    private SignNewView owner;
    
    InputValidateCallback(SignNewView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(final LoadResult result) {
        
        if (result.getExtra() == null) return;
        
        int type = parseIntOrMinusOne(toStringOrNull(result.getExtra()));
        switch(type) {
        case 2: // submit
            // Face images become codes, the result is trimmed, and then it is converted to
            // half-width, so input of only ordinary whitespace counts as empty.
            owner.replyText = AppUtils.toHalfWidth(FaceHelper.toFaceCodes(owner.editText.getEditableText()).trim());
            
            if (owner.replyText == null || "".equals(owner.replyText)) {
                owner.showInfoRes(R.string.view_sign_release_sing_input);
                return;
            }
            
            // loaded stays true until a cached submit result resets it, and the back handler
            // blocks leaving while it is set.
            owner.loaded = true;
            owner.getContainer().getTitleBar().toggleProgress(true);
            owner.getDialogHelper().setListener(owner.submitListener);
            owner.getDialogHelper().execute();
            return;
        }
    }
}
