package com.bridetia.core.net;

import com.quatetia.DebugLog;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.IOException;

/**
 * A specialised response used which tries to get the error information from the response body instead of from the
 * {@code statusMessage}. For all other purposes the exception acts the same as its parent {@link
 * HttpResponseException}.
 */
public final class ErrorResponseException extends HttpResponseException {
    public ErrorResponse errorResponse;

    /**
     * Construct the specialised exception using the given {@link HttpResponse}.
     */
    public ErrorResponseException(HttpResponse response) {
        // The parent reads the status and body from the response; getContent returns that body.
        super(response);

        try {
            String errorBody = getContent();
            // Parses the JSON body into ErrorResponse.
            errorResponse = new JacksonFactory().createJsonParser(errorBody).parse(ErrorResponse.class);

            // A body without an "error" object leaves errorResponse null, so hasErrorCode returns
            // false.
            if (errorResponse.error == null) {
                errorResponse = null;
                DebugLog.logCaller();
            }
        } catch (Exception e) {
            // If parsing fails, errorResponse stays null.
            DebugLog.logCallerForced();
        } finally {
            // Disconnect the HTTP connection immediately
            try {
                // Runs whether or not parsing succeeded.
                response.disconnect();
            } catch (IOException e) {
                DebugLog.logCallerForced();
            }
        }
    }

    /**
     * False whenever no error body was parsed.
     */
    public final boolean hasErrorCode(int code) {
        return errorResponse != null && errorResponse.error.code == code;
    }
}
