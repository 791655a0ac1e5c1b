/*
 * Checks DateFormatter's parsing of API timestamps and the English wording of stay summaries and
 * night counts. The "en" qualifier fixes the resource locale, so month abbreviations and plural
 * forms are stable on any machine.
 */
package com.bridetia.core.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class DateFormatterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parsesTheApiDateFormat() {
        // The time and the offset are dropped; only the calendar date of the timestamp is kept.
        assertEquals(new LocalDate(2014, 11, 28), DateFormatter.parseDate("2014-11-28T10:00:00.000+0000"));
    }

    @Test
    public void staySummaryNamesTheMonthOnceWithinAMonth() {
        assertEquals("3 - 5 DEC (2 nights)", DateFormatter.formatStaySummary(context, new LocalDate(2014, 12, 3), 2));
        // When the stay crosses into another month both months are named: 28 November plus 3
        // nights is 1 December.
        assertEquals("28 NOV - 1 DEC (3 nights)", DateFormatter.formatStaySummary(context, new LocalDate(2014, 11, 28), 3));
        assertEquals("1 night", DateFormatter.formatNightCount(context, 1));
    }
}
