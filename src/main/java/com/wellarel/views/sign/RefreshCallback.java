/*
 * Progress listener for the reply screen. Its only effect is to clear the owner's image getter on
 * each progress report; final results are ignored.
 */
package com.wellarel.views.sign;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

final class RefreshCallback implements ProgressListener {
    
    private SignNewView owner;
    
    RefreshCallback(SignNewView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(LoadResult result) {
    }
    
    @Override
    public final void onProgress(int rate, Object obj) {
        SignNewView.clearImageGetter(owner);
    }
    
}
