/*
 * Runs the request from createRequest with content logging on, times it, converts the response
 * with parseResponse and reports each outcome to New Relic. Protocol errors are reported as HTTP
 * transactions with their status code, other failures as network failures. Every exception is
 * rethrown unchanged.
 */
package com.bridetia.core.net;

import com.quatetia.DebugLog;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.LoggingByteArrayOutputStream;
import com.google.api.client.util.LoggingInputStream;
import com.bridetia.core.util.net.NetworkRequest;
import com.newrelic.agent.android.NewRelic;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

/**
 * Extends {@link NetworkRequest} to encapsulate common behaviours for requests.
 *
 * In addition to {@link NetworkRequest}, {@code LoggedHttpRequest} enables all HTTP tracking across all requests
 * consistently.
 *
 * Also use:
 * - {@link #createRequest} to create the request for execution
 * - {@link #parseResponse(com.google.api.client.http.HttpResponse)} to capture the result
 *
 */
public abstract class LoggedHttpRequest<RESULT> extends NetworkRequest<RESULT> {
    @Override
    public final RESULT load() throws Throwable {
        // Log out all the information about a request
        HttpRequest request = createRequest();
        // Setting the transport logger to CONFIG and enabling request logging makes the response
        // content a LoggingInputStream, which logRequestMetrics casts to and reads byte counts
        // from.
        Logger logger = Logger.getLogger(HttpTransport.class.getName());
        logger.setLevel(Level.CONFIG);
        request.setLoggingEnabled(true);
        // Caps logged content at 2048 bytes, the same cap logRequestMetrics applies to the
        // reported body.
        request.setContentLoggingLimit(2048);

        long startTime = System.currentTimeMillis();
        HttpResponse response;
        try {
            response = request.execute();
        } catch (final HttpResponseException e) {
            // The error response is reported with zero byte counts and with its content, or an
            // empty string when it has none.
            NewRelic.noticeHttpTransaction(request.getUrl().toString(),
                                           e.getStatusCode(),
                                           startTime,
                                           System.currentTimeMillis(),
                                           0,
                                           0,
                                           e.getContent() == null ? "" : e.getContent());
            throw e;
        } catch (Exception e) {
            // Failures without any response, such as an IOException from execute, are reported as
            // network failures.
            NewRelic.noticeNetworkFailure(request.getUrl().toString(),
                                          startTime,
                                          System.currentTimeMillis(),
                                          e);
            throw e;
        }
        // Taken before parsing, so the reported duration covers only the network call.
        long endTime = System.currentTimeMillis();

        try {
            RESULT result = parseResponse(response);
            // Metrics are logged only after parseResponse returns; a parse failure is reported by
            // the catch blocks below instead.
            logRequestMetrics(request, response, startTime, endTime);
            return result;
        } catch (final HttpResponseException e) {
            // When we go wrong, log nicely
            logRequestMetrics(request, response, startTime, endTime);
            // An HttpResponseException from parseResponse is still logged as a full transaction,
            // with the real status and sizes, before it is rethrown.
            throw e;
        } catch (Exception e) {
            NewRelic.noticeNetworkFailure(request.getUrl().toString(),
                                          startTime,
                                          endTime,
                                          e);
            throw e;
        }
    }

    /**
     * bytesSent is the request content length, or 0 when there is no content. bytesReceived is the
     * count kept by the logging stream, while the reported body is only its first 2048 bytes.
     * Example: a 5000-byte body read in full gives bytesReceived 5000 and a body string built from
     * 2048 bytes.
     */
    private static void logRequestMetrics(HttpRequest request,
                                          HttpResponse response,
                                          long startTime,
                                          long endTime) {
        try {
            long bytesSent = 0;
            if (request.getContent() != null) {
                bytesSent = request.getContent().getLength();
            }

            LoggingInputStream loggingInputStream = (LoggingInputStream) response.getContent();
            byte[] bResponse;
            long bytesReceived = 0;
            String sResponse = "";
            if (loggingInputStream != null) {
                LoggingByteArrayOutputStream logStream = loggingInputStream.getLogStream();
                bResponse = logStream.toByteArray();
                sResponse = new String(bResponse, 0, Math.min(2048, bResponse.length));
                bytesReceived = logStream.getBytesWritten();
            }

            NewRelic.noticeHttpTransaction(request.getUrl().toString(),
                                           response.getStatusCode(),
                                           startTime,
                                           endTime,
                                           bytesSent,
                                           bytesReceived,
                                           sResponse);
        } catch (IOException e) {
            // An IOException here drops the metrics for this request without failing it.
            DebugLog.logCallerForced();
        }
    }

    public abstract HttpRequest createRequest() throws IOException, JSONException;
    public abstract RESULT parseResponse(HttpResponse httpResponse) throws Throwable;
}
