/*
 * Plain JUnit checks of StringUtils, run without Robolectric: two-digit formatting, trailing-zero
 * stripping and joining sentences with a conjunction.
 */
package com.bridetia.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class StringUtilsTest {

    @Test
    public void cardDatesGoOutAsTwoDigits() {
        assertEquals("03", StringUtils.formatTwoDigits(3));
        // Only the last two digits are kept, so 2027 gives "27" as well as 3 giving "03".
        assertEquals("27", StringUtils.formatTwoDigits(2027));
    }

    @Test
    public void percentagesLoseTrailingZerosOnlyAfterThePoint() {
        assertEquals("12.5", StringUtils.stripTrailingZeros("12.50"));
        // "10.0" loses both the zero and the point, while "100" keeps its zeros because it has no
        // decimal point.
        assertEquals("10", StringUtils.stripTrailingZeros("10.0"));
        assertEquals("100", StringUtils.stripTrailingZeros("100"));
    }

    @Test
    public void messagesJoinIntoOneSentence() {
        // The two sentences become one: the first loses its full stop, the second starts in lower
        // case, and "and" joins them.
        assertEquals("Enter the card number and check the expiry date.",
                StringUtils.joinWithConjunction(Arrays.asList("Enter the card number.", "Check the expiry date."), "and"));
        assertEquals("Only one.", StringUtils.joinWithConjunction(Arrays.asList("Only one."), "and"));
    }
}
