/*
 * Handles title bar callbacks for the chat view. The result's extra is turned into an int code,
 * and only code 2 acts, asking the host to sync messages. A null extra or any other code is
 * ignored.
 */
package com.wellarel.views.pendant;

import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class CasualTitleBarListener implements ResultListener {
    private view_pendant_casual host;
    
    CasualTitleBarListener(view_pendant_casual pendant_casual)
    {
        this.host = pendant_casual;
    }

    @Override
    public final void onResult(LoadResult result) {
        if(result.getExtra() != null) {
            int code = AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(result
                    .getExtra()));
            switch (code) {
                case 2: {
                    this.host.syncMessages();
                    break;
                }
                default:
                    break;
            }
        }
    }

}
