/*
 * Unregisters the sign detail view's broadcast receiver from its container once progress is
 * reported. The view installs this as the container's finish listener, and the result callback
 * does nothing.
 */
package com.wellarel.views.sign;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

final class SignItemLifecycleListener implements ProgressListener {

    private view_sign_sign_item owner;

    /**
     * 构造函数
     *
     * @param owner 当前view_sign_sign_item
     */
    SignItemLifecycleListener(view_sign_sign_item owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgress(int progress, Object data) {
        if(owner.signReceiver != null){
            owner.getContainer().unregisterReceiver(owner.signReceiver);
        }
    }

    @Override
    public final void onResult(LoadResult loadresult) {
    }
}
