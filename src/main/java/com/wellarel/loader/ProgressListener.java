/*
 * Result listener that also takes progress reports as a state code plus extra data.
 */
package com.wellarel.loader;

public interface ProgressListener extends ResultListener {
    public void onProgress(int state, Object extra);
}
