package com.bridetia.core.util.net;

import android.content.Context;
import android.content.Intent;

import com.quatetia.DebugLog;

/**
 * Blocks until onServiceConnected arrives on the UI thread, so it must run on another thread or it
 * never wakes.
 */
public final class BindServiceTask implements Runnable {
    final Context context;
    final NetworkServiceConnector connector;

    public BindServiceTask(NetworkServiceConnector connector, Context context) {
        this.connector = connector;
        this.context = context;
    }

    @Override
    public final void run() {
        // Bind to the service - the connection reports it through onServiceConnected()
        context.bindService(new Intent(context, NetworkService.class), connector.connection, Context.BIND_AUTO_CREATE);

        // Wait for connection object to be ready
        Throwable error = null;
        try {
            // Given that onServiceConnected() is delivered on the UI thread
            // - we need to loop/wait here until when it gets there
            //
            // await() blocks until the connection signals the condition
            //
            // The wait also ends once the connector is stopped
            connector.lock.lock();
            try {
                // Looping re-checks after each wakeup. The wait ends when the service is set or
                // the connector is stopped.
                while ((connector.service == null) && !connector.stopped) {
                    connector.connected.await();
                }
            } finally {
                connector.lock.unlock();
            }

            // Submit the requests queued while the service was not bound
            if (connector.service == null) {
                return;
            }
            for (NetworkServiceConnector.PendingRequest pendingCall : connector.pendingCalls) {
                connector.service.enqueue(pendingCall.request, pendingCall.listener);
            }
        } catch (InterruptedException e) {
            error = e;
        }

        if (error != null) {
            DebugLog.logCallerForced();
        }
    }
}
