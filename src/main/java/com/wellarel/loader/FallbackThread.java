/*
 * Worker thread that hands the loader's fallbackResult to its callback, if one is set.
 */
package com.wellarel.loader;

final class FallbackThread extends Thread {

    private AsyncLoader loader;

    FallbackThread(AsyncLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        if (loader.callback != null)
            loader.callback.onResult(loader.fallbackResult);
    }

}
