/*
 * Sends one request to a local port where nothing listens and checks that the listener gets an
 * IOException and no result, on the main thread. setUp builds a bare NetworkActivity subclass
 * through create(), so its network manager exists before the test. send enqueues the request with
 * an Outcome listener and waits until either callback marks it done; freePort supplies the port
 * that makes the request fail.
 */
package com.bridetia.core.util.net;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bridetia.core.AppHost;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.util.cache.BitmapRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Requests go the way every screen sends them: NetworkActivity's connector binds NetworkService,
 * the service runs the LoggedHttpRequest against the stub backend and hands the outcome to the
 * listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    /** A screen with nothing but what NetworkActivity itself sets up. */
    public static class HostActivity extends NetworkActivity {
    }

    private NetworkActivity activity;

    @Before
    public void setUp() {
        AppHost.prepare();
        // Only create() is run on the activity, which is enough for the network manager to be
        // usable here.
        activity = Robolectric.buildActivity(HostActivity.class).create().get();
    }

    @Test
    public void requestNobodyAnswersReachesOnError() throws IOException {
        // The port was free just before, so the connection is expected to be refused and the
        // request to fail.
        Outcome outcome = send(new BitmapRequest("http://127.0.0.1:" + freePort() + "/images/1.png"));

        assertTrue(outcome.onMainThread);
        assertNull(outcome.result);
        assertTrue(outcome.error instanceof IOException);
    }

    private Outcome send(NetworkRequest<?> request) {
        final Outcome outcome = new Outcome();
        activity.networkManager.enqueue(request, outcome);
        // The request is handled away from the test's own flow, so the test polls the done flag
        // instead of idling for a fixed time.
        AppHost.waitFor(() -> outcome.done);
        return outcome;
    }

    private static int freePort() throws IOException {
        // Port 0 makes the system pick any free port; closing the socket right away leaves nothing
        // listening on it.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    private static final class Outcome implements ResponseListener<Object> {
        Object result;
        Throwable error;
        boolean cached;
        boolean onMainThread;
        /**
         * volatile makes the write in finish visible to the polling check even if the two run on
         * different threads.
         */
        volatile boolean done;

        @Override
        public void onResult(Object response, boolean cached) {
            this.result = response;
            this.cached = cached;
            finish();
        }

        @Override
        public void onError(Throwable e) {
            this.error = e;
            finish();
        }

        private void finish() {
            // onMainThread is set before the volatile write to done, so a waiter that sees done
            // also sees the thread flag.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }
}
