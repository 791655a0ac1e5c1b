/*
 * Runs a request's load on the service's executor thread and routes the outcome back to the
 * main-thread handler.
 */
package com.bridetia.core.util.net;

final class ExecuteRequestTask implements Runnable {
    final NetworkService service;
    final NetworkRequest request;

    ExecuteRequestTask(NetworkService service, NetworkRequest request) {
        this.service = service;
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // Load the request, fall back to its fallback result on failure
        if (!request.cancelled) {
            try {
                Object response = request.load();
                service.deliverResult(request, response, false);
            } catch (Throwable e) {
                Object fallbackResponse = request.getFallbackResult();
                if (fallbackResponse != null) {
                    service.deliverResult(request, fallbackResponse, true);
                } else {
                    service.handler.post(new DeliverErrorTask(service, request, e));
                }
            }
        }
    }
}
