/*
 * Receives a request's result with its cache flag, or its error.
 */
package com.bridetia.core.util.net;

public interface ResponseListener<RESULT> {
    void onResult(RESULT response, boolean cached);

    void onError(Throwable e);
}
