/*
 * Process-wide google-api-client setup. It builds one shared HttpTransport on first use and hands
 * out request factories whose initializers set timeouts, retry policy and default headers; the
 * JSON factory also attaches a parser over the shared Jackson factory. The transport is chosen by
 * Android API level. Headers are read when each request is initialized, so setDefaultHeaders
 * affects requests built afterwards.
 */
package com.bridetia.core.util.net;

import android.os.Build;

import com.quatetia.DebugLog;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.apache.ApacheHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class HttpConfig {
    /**
     * Volatile so the double-checked locking in ensureTransport publishes a fully built transport
     * to every thread.
     */
    private static volatile HttpTransport transport;
    static JsonFactory jsonFactory = new JacksonFactory();

    /**
     * When null, requests keep the library's default headers; otherwise each request gets its own
     * copy.
     */
    static HttpHeaders defaultHeaders = null;

    public static void setDefaultHeaders(HttpHeaders headers) {
        defaultHeaders = headers;
    }

    public static HttpRequestFactory getRequestFactory() {
        ensureTransport();
        // Each call creates a new factory, but all factories share the single transport.
        return transport.createRequestFactory(new DefaultRequestInitializer());
    }

    public static HttpRequestFactory getJsonRequestFactory() {
        ensureTransport();
        return transport.createRequestFactory(new JsonRequestInitializer());
    }

    /**
     * The unsynchronized null test keeps the common path lock-free. The second test, inside the
     * lock, stops two threads from both creating a transport.
     */
    private static void ensureTransport() {
        if (transport == null) {
            synchronized (HttpConfig.class) {
                if (transport == null) {
                    transport = createTransport();
                }
            }
        }
    }

    private static HttpTransport createTransport() {
        HttpTransport result = null;

        // API 10 and below use NetHttpTransport over a TLS context whose only trust manager is
        // ReorderingTrustManager. If setup throws, the error is logged and result stays null.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            // Android 2.3.x and older: TLS transport with its own trust manager
            DebugLog.logIfDebuggable();
            new StringBuilder("Thread: ").append(Thread.currentThread().getId());
            DebugLog.logIfDebuggable();

            Throwable error = null;
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[] { new ReorderingTrustManager() }, null);
                HttpTransport httpTransport = new NetHttpTransport.Builder().setSslSocketFactory(
                        sslContext.getSocketFactory()).build();
                result = httpTransport;
            } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException | RuntimeException e) {
                error = e;
            }

            if (error != null) {
                DebugLog.logCallerForced();
            } else {
                DebugLog.logIfDebuggable();
            }
        } else if ((android.os.Build.VERSION.SDK_INT >= 16) && (android.os.Build.VERSION.SDK_INT <= 18)) {
            // Android 4.1 - 4.3: Apache HTTP client with a thread-safe connection manager
            HttpClient defaultHttpClient = new DefaultHttpClient();
            // API 16 to 18 rebuild the Apache client around a ThreadSafeClientConnManager that
            // reuses the default client's params and scheme registry.
            ClientConnectionManager clientConnectionManager = defaultHttpClient.getConnectionManager();
            HttpParams httpParams = defaultHttpClient.getParams();
            HttpClient threadSafeHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams,
                    clientConnectionManager.getSchemeRegistry()), httpParams);
            HttpTransport httpTransport = new ApacheHttpTransport(threadSafeHttpClient);
            result = httpTransport;
        }

        // All other API levels, and a failed TLS setup, fall back to a plain NetHttpTransport.
        if (result == null) {
            result = new NetHttpTransport();
        }

        return result;
    }
}
