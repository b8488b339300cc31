/*
 * Worker thread that hands the loader's result to its listener, if one is set.
 */
package com.wellarel.loader;

final class ListenerThread extends Thread {

    private AsyncLoader loader;

    ListenerThread(AsyncLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        if (loader.listener != null)
            loader.listener.onResult(loader.result);
    }
}
