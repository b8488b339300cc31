/*
 * Keeps the counter beside the reply editor showing how many of 140 characters remain. After 25
 * characters it shows 115, and past the limit it shows a negative number.
 */
package com.wellarel.views.sign;

import android.text.Editable;
import android.text.TextWatcher;

final class RemainingCharWatcher implements TextWatcher{
    
    private SignNewView owner;
    
    RemainingCharWatcher(SignNewView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        
        int len = 140 - owner.editText.length();
        owner.textLimit.setText(String.valueOf(len));
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    @Override
    public final void afterTextChanged(Editable s) {}    
}
