/*
 * JSON error body parsed by ErrorResponseException; the @Key fields map the top-level error object
 * and its code and message.
 */
package com.bridetia.core.net;

import com.google.api.client.util.Key;

/**
 * Contains the error response from the server
 */
public class ErrorResponse implements ResponseData {
    public static class Error implements ResponseData {
        @Key
        public int code;
        @Key
        public String message;
    }

    /**
     * Values compared with error.code, as in ErrorResponseException.hasErrorCode.
     */
    public static final int CODE_INVALID_CREDENTIALS = 2005;
    public static final int CODE_ACCOUNT_ALREADY_EXISTS = 2004;
    public static final int CODE_ACCOUNT_REGISTER_BAD_PASSWORD = 2003;
    public static final int CODE_ACCOUNT_NOT_FOUND = 2002;
    public static final int CODE_ACCOUNT_NOT_ACTIVE = 2011;
    public static final int CODE_FAVOURITE_DOES_NOT_EXIST = 404;
    public static final int CODE_FAVOURITE_ALREADY_EXISTS = 409;

    @Key("error")
    public Error error;
}
