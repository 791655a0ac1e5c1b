package com.bridetia.core.util.net;

import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;

/**
 * 30 s connect and read timeouts, no retries, and error statuses returned instead of thrown, so
 * callers must check the status themselves.
 */
final class DefaultRequestInitializer implements HttpRequestInitializer {
    @Override
    public final void initialize(HttpRequest request) throws IOException {
        // Timeouts
        request.setConnectTimeout(30000);
        request.setReadTimeout(30000);

        // Desired look of requests - no internal timeout retries, require explicit error handling...
        request.setNumberOfRetries(0);
        request.setThrowExceptionOnExecuteError(false);

        // Set default headers if specified
        if (HttpConfig.defaultHeaders != null) {
            // Copied into a fresh HttpHeaders so per-request header changes leave the shared
            // defaults alone.
            HttpHeaders headers = new HttpHeaders();
            headers.putAll(HttpConfig.defaultHeaders);
            request.setHeaders(headers);
        }
    }
}
