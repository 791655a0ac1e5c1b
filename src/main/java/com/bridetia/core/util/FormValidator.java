package com.bridetia.core.util;

import android.util.Patterns;
import android.widget.TextView;

/**
 * Checks of form input.
 */
public final class FormValidator {

    /**
     * @return True if the string is null or has no characters
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * @return True if the field holds no text
     */
    public static boolean isFieldEmpty(TextView field) {
        return isEmpty(field.getText().toString());
    }

    /**
     * @return True if the string has the form of an email address
     */
    public static boolean isValidEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /**
     * @return True if the string has the form of a phone number
     */
    public static boolean isValidPhone(String s) {
        return s != null && Patterns.PHONE.matcher(s).matches();
    }

    /**
     * @return True if the string has between minLength and maxLength characters (both included)
     */
    public static boolean hasValidLength(String s, int minLength, int maxLength) {
        return s != null && s.length() >= minLength && s.length() <= maxLength;
    }
}
