package com.bridetia.core.util;

import java.util.List;
import java.util.Locale;

public final class StringUtils {
    /**
     * Formats a number as exactly two digits, keeping the last two, e.g.:
     *
     * 1 -> 01
     * 10 -> 10
     * -5 -> 05
     *
     * @param num The number to format
     * @return The number as a 2-digit string
     */
    public static String formatTwoDigits(int num) {
        // Uses the absolute value and keeps the last two digits. For example, 123 gives "23" and
        // -5 gives "05".
        StringBuffer sb = new StringBuffer(String.valueOf(Math.abs(num)));

        if (sb.length() > 2) {
            sb.delete(0, sb.length() - 2);
        } else {
            while (sb.length() < 2) {
                sb.insert(0, "0");
            }
        }

        return sb.toString();
    }

    /**
     * @return True if a string is null, consisting only of whitespace characters, or empty
     */
    public static boolean isBlank(final String s) {

        // trim() removes every character up to and including a space, so control characters also
        // count as blank.
        return s == null || s.trim().equals("");
    }

    public static boolean isEqualOrBothBlank(String s1, String s2) {
        // Two different blank values count as equal. For example, null and "  " are equal here.
        return (isBlank(s1) && isBlank(s2)) || (s1 != null && s1.equals(s2));
    }

    /**
     * Only strips while a '.' is present, so "100" is left alone. "1.500" becomes "1.5" and "2.0"
     * becomes "2".
     */
    public static String stripTrailingZeros(String s) {
        int sLength = s.length();

        // strip trailing zeros (and a trailing decimal point) after the decimal point
        while (s.contains(".")
                && (s.charAt(sLength-1) == '0' || s.charAt(sLength-1) == '.')) {
            s = s.substring(0, sLength-1);
            sLength = s.length();
        }

        return s;
    }

    /**
     * For example, ["Free WiFi.", "Pool."] with "and" gives "Free WiFi and pool." A single element
     * is returned unchanged.
     */
    public static String joinWithConjunction(List<String> elements, String conjunction) {
        StringBuffer buffer = new StringBuffer();

        if (!elements.isEmpty()) {
            if (elements.size() == 1) {
                buffer.append(elements.get(0));
            } else {
                for (int i = 0; i < elements.size(); i++) {
                    String element = elements.get(i);

                    // Empty elements add nothing, not even a conjunction.
                    if (element.length() != 0) {
                        // Ensure there's no trailing period unless it's the last element of the list
                        if (i < elements.size() - 1 && element.endsWith(".")) {
                            element = element.substring(0, element.length() - 1);
                        }

                        if (buffer.length() > 0) {
                            // Lowercasing uses Locale.ENGLISH so the result does not depend on the
                            // device locale.
                            buffer.append(" " + conjunction + " ");
                            // Lowercase the first letter as the element continues the sentence
                            element = element.substring(0, 1).toLowerCase(Locale.ENGLISH) + element.substring(1);
                        }

                        buffer.append(element);
                    }
                }
            }
        }

        return buffer.toString();
    }
}
