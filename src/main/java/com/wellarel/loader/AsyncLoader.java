/*
 * Runs a listener's onResult on the caller's thread in sync mode or on a new ListenerThread, or
 * posts a message so MessageHandler returns the stored result on the handler's thread marked
 * fromCache. executeFallback runs the callback on a FallbackThread. The default callback copies
 * payload and extra into a new result, sets running and re-enters execute, which then takes the
 * sendResult path. The helper classes read these package-visible fields directly.
 */
package com.wellarel.loader;

import android.os.Handler;
import android.os.Message;

public class AsyncLoader {
    protected ResultListener listener;

    protected LoadResult result = null;

    protected LoadResult fallbackResult = null;

    /**
     * Code used to tag, remove and match handler messages; stays 0 in sync mode, otherwise set to
     * hashCode().
     */
    protected int messageWhat = 0;

    private Boolean sync = false;

    /**
     * Read only in sendResult, which then clears it, so a cancel suppresses at most one delivery.
     */
    private Boolean cancelled = false;

    private Thread worker = null;

    /**
     * Worker thread priority; 10 is Thread.MAX_PRIORITY, and setMinPriority drops it to 1,
     * Thread.MIN_PRIORITY.
     */
    private int priority = 10;

    ResultListener callback;

    /**
     * Set by DefaultListener so execute delivers through the handler instead of a new thread.
     */
    public boolean running = false;

    private Handler handler = null;

    private ResultListener defaultListener = new DefaultListener(this);

    public AsyncLoader() {
        this(false);
    }

    public AsyncLoader(Boolean sync) {
        this.sync = sync;
        if (!sync)
            this.messageWhat = this.hashCode();
    }

    private void createHandler() {
        if (handler == null) {
            // The Handler binds to the calling thread's Looper; without one its constructor
            // throws, the error is printed and handler stays null.
            try {
                // 创建消息处理对象
                handler = new MessageHandler(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final LoadResult selectResult(Boolean isResult) {
        return isResult ? result : fallbackResult;
    }

    public final void setMinPriority() {
        priority = 1;
    }

    public final void setResult(LoadResult result) {
        this.result = result;
    }

    public final void setListener(ResultListener listener) {
        setListenerAndResult(listener, null);
    }

    public final void setListenerAndResult(ResultListener listener,
                                           LoadResult result) {
        this.listener = listener;
        this.result = result;
    }

    public final void setListeners(ResultListener listener, ResultListener callback) {
        setListenerAndResult(listener, null);
        setCallbackAndResult(callback, null);
    }

    public final void cancel() {
        try {
            cancelled = true;
            worker = null;
        } catch (Exception e) {
        }
    }

    public final void setFallbackResult(LoadResult fallbackResult) {
        this.fallbackResult = fallbackResult;
    }

    public final void setCallback(ResultListener callback) {
        setCallbackAndResult(callback, null);
    }

    public final void setCallbackAndResult(ResultListener callback,
                                           LoadResult fallbackResult) {
        this.callback = callback;
        this.fallbackResult = fallbackResult;
    }

    public final void execute() {
        if (sync) {
            if (listener != null)
                listener.onResult(result);
            running = false;
        } else {
            if (running) {
                // 先返回缓存的数据
                sendResult();
            } else {
                createHandler();
                // Without a handler, result is left as is, so the worker may pass null to the
                // listener.
                if (handler != null) {
                    if (result == null)
                        result = new LoadResult();
                    result.fromCache = false;
                    result.setLoader(this);
                }
                // Dropping the reference does not stop that thread; a new worker starts either
                // way.
                if (worker != null && worker.getState() == Thread.State.RUNNABLE)
                    worker = null;
                worker = new ListenerThread(this);
                worker.setPriority(priority);
                worker.start();
            }

        }
    }

    public final void sendResult() {
        if (!cancelled) {
            createHandler();
            if (handler != null) {
                // 先移除聚积的消息
                handler.removeMessages(messageWhat);
                Message msg = new Message();
                msg.what = messageWhat;
                // 发送消息
                handler.sendMessage(msg);
            }
        }
        cancelled = false;
        running = false;
    }

    public final void executeFallback() {
        cancelled = false;
        createHandler();
        if (callback == null)
            callback = this.defaultListener;
        if (worker != null && worker.getState() == Thread.State.RUNNABLE)
            worker = null;
        worker = new FallbackThread(this);
        if (this.fallbackResult == null)
            this.fallbackResult = new LoadResult();
        this.fallbackResult.fromCache = false;
        this.fallbackResult.setLoader(this);
        worker.setPriority(priority);
        worker.start();
    }
}
