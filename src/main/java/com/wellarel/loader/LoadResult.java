/*
 * Holds a payload, extra data and a tag for one delivery, plus the owning loader and a fromCache
 * flag set by the loader before each handoff.
 */
package com.wellarel.loader;

public final class LoadResult {
    private int state = 0x0000;

    private Object loader = null;

    public boolean fromCache = false;

    private Object payload;

    private Object tag;

    private Object extra;

    public LoadResult() {
        this(null, null);
    }

    public LoadResult(Object payload, Object extra){
    	this(payload, extra, null);
    }
    
    private LoadResult(Object payload, Object extra, Object tag) {
        this.state = 0x0000;
        this.payload = payload;
        this.tag = tag;
        this.extra = extra;
    }

    /**
     * The byte argument is ignored; this is the only public way to set tag.
     */
    public LoadResult(Object payload, Object extra, Object tag, byte unused) {
        this(payload, extra, tag);
    }

    public final Object getPayload() {
        return this.payload;
    }

    public final void setLoader(Object loader) {
        this.loader = loader;
    }

    public final Object getExtra() {
        return extra;
    }

    public final void setExtra(Object extra) {
        this.extra = extra;
    }

    public final Object getTag() {
        return this.tag;
    }

    public final void setPayload(Object payload) {
        this.payload = payload;
    }

    /**
     * Returns the loader only when its runtime class name equals AsyncLoader's exactly, so a
     * subclass instance gives null.
     */
    public final AsyncLoader getLoader() {
        if (loader != null
                && AsyncLoader.class.getName().equals(loader.getClass().getName()))
            return (AsyncLoader) loader;
        return null;
    }
}
