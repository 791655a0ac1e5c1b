package com.bridetia.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

    @Test
    public void emailMustHaveTheFormOfAnAddress() {
        assertTrue(FormValidator.isValidEmail("anna.berg@example.com"));
        assertFalse(FormValidator.isValidEmail("anna.berg@"));
        assertFalse(FormValidator.isValidEmail("anna berg@example.com"));
        assertFalse(FormValidator.isValidEmail(""));
    }

    @Test
    public void phoneTakesDigitsWithSeparatorsButNoLetters() {
        assertTrue(FormValidator.isValidPhone("+44 20 7946 0958"));
        assertFalse(FormValidator.isValidPhone("call me"));
        assertFalse(FormValidator.isValidPhone(""));
    }

    @Test
    public void lengthBoundsAreInclusive() {
        assertTrue(FormValidator.hasValidLength("123456", 6, 8));
        assertTrue(FormValidator.hasValidLength("12345678", 6, 8));
        assertFalse(FormValidator.hasValidLength("12345", 6, 8));
        assertFalse(FormValidator.hasValidLength("123456789", 6, 8));
        assertFalse(FormValidator.hasValidLength(null, 6, 8));
    }

    @Test
    public void emptyMeansNoCharactersInStringOrField() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        assertTrue(FormValidator.isFieldEmpty(field));
        field.setText(" ");
        assertFalse(FormValidator.isFieldEmpty(field));
        assertTrue(FormValidator.isEmpty(null));
        assertTrue(FormValidator.isEmpty(""));
    }
}
