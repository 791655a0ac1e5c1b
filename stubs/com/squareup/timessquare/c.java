package com.squareup.timessquare;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the month descriptor (obfuscated name c) of the customised fork of times-square
 * the app calls: one month of a CalendarPickerView, with its label (d), e.g. "March 2027".
 */
public final class c {

    /** The month's label. */
    public final String d;

    /** The first day of the month, at midnight. */
    final Calendar firstDay;

    c(Calendar firstDay, Locale locale) {
        this.firstDay = firstDay;
        this.d = new SimpleDateFormat("LLLL yyyy", locale).format(firstDay.getTime());
    }
}
