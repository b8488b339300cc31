/*
 * Single callback that receives a LoadResult; serves as both listener and fallback callback type.
 */
package com.wellarel.loader;

import java.util.EventListener;

public interface ResultListener extends EventListener {
    public void onResult(LoadResult result);
}
