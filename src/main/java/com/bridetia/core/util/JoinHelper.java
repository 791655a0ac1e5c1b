package com.bridetia.core.util;

public final class JoinHelper {

    /**
     * Joins together any {@link String} values using the specified separator, skipping
     * over blank entries (i.e. those that are null, empty, or whitespace-only).
     *
     * @param values One or more values to be joined (varargs)
     * @param separator The separator
     * @return The result of a concatenation of all values using the specified separator between them
     */
    public static String join(String separator, String ... values) {
        StringBuilder sb = new StringBuilder();

        for (String value : values) {
            if (!StringUtils.isBlank(value)) {
                // A separator is only written between kept values, so blank values leave no
                // leading or doubled separator. For example, join(", ", "a", " ", "b") gives "a,
                // b".
                if (sb.length() > 0) sb.append(separator);
                sb.append(value);
            }
        }

        return sb.toString();
    }

}
