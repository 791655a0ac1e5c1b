package com.bridetia.core.util.net;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A bound service that runs requests on background threads and posts results to the main thread.
 */
public class NetworkService extends Service {
    private final IBinder binder = new LocalBinder();
    private ThreadPoolExecutor executor;
    Handler handler;

    /**
     * Synchronized because enqueue writes it and the main-thread delivery tasks read and remove
     * from it. Enqueuing the same request again replaces its listener.
     */
    Map<NetworkRequest<?>, ResponseListener<?>> pendingRequests = Collections
            .synchronizedMap(new LinkedHashMap<NetworkRequest<?>, ResponseListener<?>>());

    public NetworkService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        // Core and max are both 2 with an unbounded queue. At most two requests run at once; the
        // rest wait in order.
        executor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS, queue);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued requests are dropped and running ones are interrupted; their listeners are never
        // called.
        executor.shutdownNow();
    }

    public final void enqueue(NetworkRequest<?> request, ResponseListener<?> listener) {
        // Save request/listener so we can match them up when results become available
        if (listener != null) {
            pendingRequests.put(request, listener);
        }

        executor.submit(new ExecuteRequestTask(this, request));
    }

    /**
     * Used when result should be delivered to a listener on the UI thread.
     * This is called on a background thread.
     */
    @SuppressWarnings("unchecked")
    final <RESULT> void deliverResult(NetworkRequest<RESULT> request, RESULT response, boolean cached) {
        // Pass the result of the request back to the UI thread.
        handler.post(new DeliverResultTask(this, request, response, cached));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public final class LocalBinder extends Binder {
        /**
         * Hands the service instance to in-process clients.
         */
        final NetworkService service = NetworkService.this;
    }
}
