/*
 * Holds the contact phone numbers from the configuration and validates both the list as a whole
 * and each entry in it.
 */
package com.bridetia.core.config;

import android.content.Context;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ValidatableResponseData;

import java.util.List;

/**
 * Current contact details (usually, phone numbers).
 */
public class ContactDetails implements ValidatableResponseData {

    @Key("PhoneNumbers")
    public List<PhoneNumber> phoneNumbers;

    @Override
    public boolean isValid(final Context context) {
        // An absent or empty list is invalid, so at least one number is required.
        if (phoneNumbers == null || phoneNumbers.size() <= 0) {
            return false;
        }

        // One bad entry fails the whole section; e.g. three numbers where the second lacks a
        // country code gives false.
        for (final PhoneNumber phoneNumber : phoneNumbers) {
            if (!phoneNumber.isValid(context)) {
                return false;
            }
        }
        return true;
    }

    public static class PhoneNumber implements ValidatableResponseData {

        /**
         * Country code of the phone number.
         */
        @Key("CountryCode")
        public String countryCode;

        /**
         * Formatted phone number.
         */
        @Key("FormattedNumber")
        public String formattedNumber;

        /**
         * Normal string representation of the phone number.
         */
        @Key("Number")
        public String number;

        @Override
        public boolean isValid(final Context context) {
            // All three fields must be present; empty strings still pass.
            return countryCode != null && formattedNumber != null && number != null;
        }
    }
}
