/*
 * Checks FormEditText's error flag and its feedback listener: setError(true) reports true, typing
 * a character clears the error and reports false, and setting the text to empty leaves a new error
 * in place.
 */
package com.bridetia.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormEditTextTest {

    @Test
    public void typingClearsTheErrorAndTellsTheFeedbackListener() {
        FormEditText field = new FormEditText(RuntimeEnvironment.getApplication(), null);
        // Every callback value is recorded in order, so both the number of reports and their
        // sequence can be checked.
        final List<Boolean> reported = new ArrayList<Boolean>();
        field.setFormFeedbackListener(new FormFeedbackListener() {
            @Override
            public void onErrorChanged(boolean error) {
                reported.add(error);
            }
        });

        field.setError(true);
        field.setText("a");

        assertFalse(field.error);
        // Two reports, the true from setError and the false from typing; no other callback fired
        // in between.
        assertEquals(2, reported.size());
        assertEquals(Boolean.TRUE, reported.get(0));
        assertEquals(Boolean.FALSE, reported.get(1));

        // Deleting everything leaves a new error as it is.
        field.setError(true);
        field.setText("");
        assertTrue(field.error);
    }
}
