package com.bridetia.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The password length rule of the registration forms; the email, phone and empty-field checks
 * are covered through the contact details and account screens.
 */
public class FormValidatorTest {

    @Test
    public void lengthBoundsAreInclusive() {
        assertTrue(FormValidator.hasValidLength("123456", 6, 8));
        assertTrue(FormValidator.hasValidLength("12345678", 6, 8));
        assertFalse(FormValidator.hasValidLength("12345", 6, 8));
        assertFalse(FormValidator.hasValidLength("123456789", 6, 8));
    }
}
