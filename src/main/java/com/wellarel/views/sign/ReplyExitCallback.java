/*
 * Chooses what the back key does on the reply screen, by priority: hide the face list, warn while
 * a reply is being submitted, confirm before dropping typed text, or finish the activity.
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
 * Back key handler for the reply screen; only the back key code is handled.
 */
final class ReplyExitCallback implements ResultListener {
    
    private SignNewView owner;
    
    ReplyExitCallback(SignNewView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(final LoadResult result) {
        
        if (result == null) return;
        // A missing or non-numeric payload parses to -1, which never matches the back key code.
        if (KeyEvent.KEYCODE_BACK != parseIntOrMinusOne(toStringOrNull(result.getPayload()))) return;
        // 隐藏表情
        if (owner.faceList.getVisibility() == View.VISIBLE) {
            owner.faceList.setVisibility(View.GONE);
        } else if (owner.loaded) {
            owner.showInfoRes(R.string.view_sign_release_sing_replay_submiting);
        } else if (!"".equals(owner.editText.getText().toString())) {
            // mode is set to Move before the exit prompt opens. A dialog listener that reads mode
            // treats Move as leaving rather than continuing to edit.
            owner.mode = ActionType.Move;
            owner.showPickDialog(R.string.view_sign_release_sing_reply_exit, owner.replyListener);
        } else {
            owner.getContainer().finish();
        }
    }
}
