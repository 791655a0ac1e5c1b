package com.bridetia.core.util;

import android.content.Context;

import com.asiarooms.R;
import com.quatetia.DebugLog;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateFormatter {

    /**
     * Returns null when the input does not match the API pattern. For example,
     * "2014-11-28T10:00:00.000+0000" gives "November 2014" in the default locale.
     */
    public static String formatMonthYear(String date) {
        String result = null;

        try {
            LocalDate localDate = parseDate(date);
            result = localDate.toString("MMMM yyyy");
        } catch (IllegalArgumentException e) {
            DebugLog.logCallerForced();
        }

        return result;
    }

    /**
     * Formats a string suitable to indicate a range of dates e.g. "28 NOV - 1 DEC"
     * @param context A context
     * @param checkInDate The check-in date
     * @param nights The number of nights requested between check-in and check-out
     * @return e.g. "28 NOV - 1 DEC"
     */
    public static String formatDateRange(Context context, LocalDate checkInDate, int nights) {
        // For example, 28 Nov plus 3 nights gives a check-out of 1 Dec.
        LocalDate checkOutDate = checkInDate.plusDays(nights);

        String checkInDayFormat = "d MMM";

        // Within one month, the check-in shows only the day: "3 - 5 DEC". Across months, both
        // dates show the month: "28 NOV - 1 DEC".
        if (checkInDate.getMonthOfYear() == checkOutDate.getMonthOfYear()) {
            checkInDayFormat = "d";
        }

        String dateRange = context.getString(
                R.string.dates_selector_dates,
                checkInDate.toString(checkInDayFormat).toUpperCase(),
                checkOutDate.toString("d MMM").toUpperCase()
        );

        return dateRange;
    }

    /**
     * Formats a string suitable to indicate a number of nights (e.g. 1 night, 2 nights etc)
     * @param context
     * @param nights
     * @return A string e.g. "1 night", "2 nights"
     */
    public static String formatNightCount(Context context, int nights) {
        // nights is passed twice: once to choose the plural form and once as the format argument.
        String nightCount = context.getResources().getQuantityString(R.plurals.search_nights, nights, nights);
        return nightCount;
    }

    /**
     * Formats a string suitable to describe a stay - i.e. the number of nights and date range
     * @param context
     * @param checkInDate
     * @param nights
     * @return A string e.g. "28 NOV - 1 DEC (2 nights)"
     */
    public static String formatStaySummary(Context context, LocalDate checkInDate, int nights) {
        return context.getString(R.string.general_stay_summary,
                formatDateRange(context, checkInDate, nights),
                formatNightCount(context, nights));
    }

    /**
     * Parses the API's date format into a {@link LocalDate} instance.
     * Note: date format must be "yyyy-MM-dd'T'HH:mm:ss.SSSZ" to work correctly.
     *
     * @param dateString A date in the API format.
     * @return A {@link LocalDate} instance
     */
    public static LocalDate parseDate(String dateString) {
        // The time and offset must be present to match, but parseLocalDate keeps only the date
        // part. A mismatch throws IllegalArgumentException.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        LocalDate result = formatter.parseLocalDate(dateString);
        return result;
    }
}
