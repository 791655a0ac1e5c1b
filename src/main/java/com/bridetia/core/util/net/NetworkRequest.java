/*
 * Work run by NetworkService: load produces the result, and the fallback defaults to null.
 */
package com.bridetia.core.util.net;

public abstract class NetworkRequest<RESULT> {
    public boolean cancelled = false;

    public abstract RESULT load() throws Throwable;

    public RESULT getFallbackResult() {
        return null;
    }

    public long getCacheMaxAge() {
        return -1;
    }

}
