/*
 * Posted by NetworkService.deliverResult to pass a result and its cache flag to the request's
 * listener. A request with no registered listener gets nothing. A cancelled request has its entry
 * removed without any callback.
 */
package com.bridetia.core.util.net;

final class DeliverResultTask implements Runnable {
    final NetworkService service;
    final Object result;
    final NetworkRequest request;
    final boolean fromCache;

    DeliverResultTask(NetworkService service, NetworkRequest request, Object result, boolean fromCache) {
        this.service = service;
        this.request = request;
        this.result = result;
        this.fromCache = fromCache;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        ResponseListener listener = service.pendingRequests.get(request);
        if (listener != null) {
            service.pendingRequests.remove(request);
            if (!request.cancelled) {
                listener.onResult(result, fromCache);
            }
        }
    }
}
