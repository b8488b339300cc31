/*
 * Toggles the reply screen's face list between gone and visible. Each time the list is opened it
 * hides the soft keyboard for the editor, and closing the list leaves the keyboard as it is.
 */
package com.wellarel.views.sign;

import android.view.View;

import com.wellarel.util.AppUtils;

final class ToggleVisibilityClickListener implements View.OnClickListener {
    
    private SignNewView owner;
    
    ToggleVisibilityClickListener(SignNewView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
        
        if (owner.faceList.getVisibility() == View.GONE) {
            owner.faceList.setVisibility(View.VISIBLE);
            
            AppUtils.hideKeyboard(owner.getContainer(), owner.editText);
        } else {
            owner.faceList.setVisibility(View.GONE);
        }
    }
}
