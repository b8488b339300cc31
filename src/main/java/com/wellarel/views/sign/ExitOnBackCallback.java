/*
 * Decides what the back key does on the release screen, in order of priority: hide the face list,
 * warn while an image submit is pending, ask before discarding typed text, or finish the activity.
 */
package com.wellarel.views.sign;

import static com.wellarel.convert.AppUtils.parseIntOrMinusOne;
import static com.wellarel.convert.AppUtils.toStringOrNull;

import android.view.KeyEvent;
import android.view.View;

import com.wellarel.R;
import com.wellarel.convert.ActionType;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * Back key handler for the release screen; only the back key code is handled.
 */
final class ExitOnBackCallback implements ResultListener{
    
    private view_sign_release_sign owner;
    
    ExitOnBackCallback(view_sign_release_sign owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(final LoadResult result) {
        
        if (result == null) return;
        // The payload is read as a key code. A missing or non-numeric payload becomes -1 and is
        // ignored.
        if (KeyEvent.KEYCODE_BACK != parseIntOrMinusOne(toStringOrNull(result.getPayload()))) return;
        // 隐藏表情
        if (owner.faceList.getVisibility() == View.VISIBLE) {
            owner.faceList.setVisibility(View.GONE);
        } else if (owner.hasImage) {
            owner.showInfoRes(R.string.view_sign_release_sing_submiting);
        } else if (!"".equals(owner.contentEdit.getText().toString())) {
            // moveType is set before the dialog is shown because the dialog's listener reads it to
            // choose what to do.
            owner.moveType = ActionType.Move;
            owner.showPickDialog(R.string.view_sign_release_sing_exit, owner.imageListener);
        } else {
            owner.getContainer().finish();
        }           
    }
}
