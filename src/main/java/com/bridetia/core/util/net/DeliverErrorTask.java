/*
 * Runs on the service's main-thread handler and delivers a failed request's error to its
 * registered listener. The entry is removed before the cancelled check, so a cancelled request is
 * cleared but never notified.
 */
package com.bridetia.core.util.net;

final class DeliverErrorTask implements Runnable {
    final NetworkService service;
    final NetworkRequest request;
    final Throwable error;

    DeliverErrorTask(NetworkService service, NetworkRequest current, Throwable re) {
        this.service = service;
        this.request = current;
        error = re;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        ResponseListener listener = service.pendingRequests.get(request);
        if (listener != null) {
            service.pendingRequests.remove(request);
            if (!request.cancelled) {
                listener.onError(error);
            }
        }
    }
}
