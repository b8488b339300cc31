/*
 * Receives the loader's messages on the thread the Handler was created on and, for its own message
 * code with a listener set, passes result (created empty if null) marked fromCache.
 */
package com.wellarel.loader;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

    private AsyncLoader loader;

    MessageHandler(AsyncLoader loader) {
        this.loader = loader;
    }

    // 重写消息处理方法
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == loader.messageWhat && loader.listener != null) {
            if (loader.result == null)
                loader.result = new LoadResult();
            loader.result.fromCache = true;
            loader.listener.onResult(loader.result);
        }
    }
}
