/*
 * Holds a registration promotion that the JSON parser fills through the Key-annotated fields, as
 * three nested messages that each carry a text and a disclaimer. isValid returns false when any
 * message or any of its two strings is absent, so a caller can reject a partial response.
 */
package com.bridetia.core.promotion;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;

import java.io.Serializable;

public class RegistrationPromotion implements ResponseData, Serializable {

    @Key("Hook") public Message hook;
    @Key("Register") public Message register;
    @Key("RegistrationConfirmation") public Message registrationConfirmation;

    public boolean isValid() {
        return hook != null && hook.isValid()
                && register != null && register.isValid()
                && registrationConfirmation != null && registrationConfirmation.isValid();
    }

    public static class Message implements ResponseData, Serializable {

        @Key("Message") public String message;
        @Key("Disclaimer") public String disclaimer;

        public boolean isValid() {
            return message != null && disclaimer != null;
        }
    }
}
