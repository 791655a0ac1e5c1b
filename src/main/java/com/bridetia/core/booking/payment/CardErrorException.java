/*
 * Pairs a failed payment HTTP response with the error codes it carried, so callers can test those
 * codes against the named groups in ErrorCode.
 */
package com.bridetia.core.booking.payment;

import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;

import java.util.List;

public final class CardErrorException extends HttpResponseException {
    /**
     * Error codes returned for the failed payment.
     */
    List<String> errorCodes;

    public CardErrorException(HttpResponse response, List<String> errorCodes) {
        super(response);
        this.errorCodes = errorCodes;
    }

    /**
     * Returns true at the first code of the group found in errorCodes; e.g. SERVER against
     * ["session_timeout"] matches on its second code. errorCodes must be non-null here.
     */
    public boolean hasMatchingError(ErrorCode type) {
        for (String errorCode : type.codes) {
            if (errorCodes.contains(errorCode)) {
                return true;
            }
        }
        return false;
    }

    public enum ErrorCode {
        CARD_NUMBER("invalid_card_number"),
        SERVER("invalid_session", "session_timeout", "general_error");

        private String[] codes;

        ErrorCode(String ... codes) {
            this.codes = codes;
        }
    }
}
