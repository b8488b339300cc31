package com.wellarel.views.sign;

import static com.wellarel.convert.AppUtils.parseIntOrMinusOne;
import static com.wellarel.convert.AppUtils.toStringOrNull;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * Opens the reply screen when the title-bar code is 2; other codes and non-numeric extras, which
 * become -1, are ignored.
 */
final class SignItemTitleBarCallback implements ResultListener{
    
    private view_sign_sign_item owner;
    
    SignItemTitleBarCallback(view_sign_sign_item owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(final LoadResult result) {
        
        if (result.getExtra() == null) return;
        
        int type = parseIntOrMinusOne(toStringOrNull(result.getExtra()));
        switch(type) {
            case 2:
                view_sign_sign_item.openReply(owner);
                return;
        }
    }
}
