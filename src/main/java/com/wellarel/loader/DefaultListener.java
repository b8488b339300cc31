/*
 * Default fallback callback: on the fallback thread it copies payload and extra from the loader's
 * current result into a fresh result, marks the loader running and calls execute, so the copy is
 * delivered through the handler with fromCache set.
 */
package com.wellarel.loader;

final class DefaultListener implements ResultListener {

    private AsyncLoader loader;

    DefaultListener(AsyncLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onResult(LoadResult result) {
        loader.running = true;

        LoadResult tmpResult = new LoadResult();
        tmpResult.setLoader(result.getLoader());
        tmpResult.setPayload(result.getLoader().result == null ? null : result
                .getLoader().result.getPayload());
        tmpResult
                .setExtra(result.getLoader().result == null ? null : result.getLoader().result
                        .getExtra());
        loader.setResult(tmpResult);
        loader.execute();
    }
}
