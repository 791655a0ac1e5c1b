/*
 * Holds the state shared by the binding task and the ServiceConnection: the bound service, a lock
 * with its connected condition, a stopped flag, and requests made before binding. Requests
 * enqueued while no service is bound wait in pendingCalls until the binding task submits them.
 */
package com.bridetia.core.util.net;

import android.content.ServiceConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class NetworkServiceConnector {
    public ServiceConnection connection;
    NetworkService service;
    public Thread thread;
    ReentrantLock lock = new ReentrantLock();
    Condition connected = lock.newCondition();
    /**
     * Starts true, and while it is true the binding task does not wait for a service.
     */
    public boolean stopped = true;
    List<PendingRequest> pendingCalls = new ArrayList<NetworkServiceConnector.PendingRequest>();

    public NetworkServiceConnector() {
        connection = new NetworkServiceConnection(this);
    }

    public final void enqueue(NetworkRequest<?> request, ResponseListener<?> responseListener) {
        // Serve directly - or queue for later service binding
        if (service != null) {
            service.enqueue(request, responseListener);
        } else {
            pendingCalls.add(new PendingRequest(request, responseListener));
        }
    }

    final class PendingRequest {
        NetworkRequest<?> request;
        ResponseListener<?> listener;

        public PendingRequest(NetworkRequest<?> request, ResponseListener<?> listener) {
            super();
            this.request = request;
            this.listener = listener;
        }
    }
}
