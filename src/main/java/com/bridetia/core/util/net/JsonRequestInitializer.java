package com.bridetia.core.util.net;

import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.JsonObjectParser;

/**
 * Same settings as DefaultRequestInitializer, plus a JSON parser on the shared Jackson factory, so
 * responses can be parsed into objects.
 */
final class JsonRequestInitializer implements HttpRequestInitializer {
    @Override
    public final void initialize(HttpRequest request) {
        // JSON - serialized objects to/from it
        JsonObjectParser parser = new JsonObjectParser(HttpConfig.jsonFactory);
        request.setParser(parser);

        // Timeouts
        request.setConnectTimeout(30000);
        request.setReadTimeout(30000);

        // Desired look of requests - no internal timeout retries, require explicit error handling...
        request.setNumberOfRetries(0);
        request.setThrowExceptionOnExecuteError(false);

        // Set default headers if specified
        if (HttpConfig.defaultHeaders != null) {
            // Copied so that per-request header changes never touch HttpConfig.defaultHeaders.
            HttpHeaders headers = new HttpHeaders();
            headers.putAll(HttpConfig.defaultHeaders);
            request.setHeaders(headers);
        }
    }
}
