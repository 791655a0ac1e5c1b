package com.bridetia.core.search.query;

import com.google.api.client.util.Key;
import com.bridetia.core.util.DateFormatter;

import java.io.Serializable;

import org.joda.time.LocalDate;

/**
 * Stores the backing criteria (date, nights and occupants) used in our searches.
 */
public class SearchCriteria implements Serializable {

    /** The UTC ISO 8601 string for the date part of the search criteria. */
    @Key("UtcDate")
    public String utcDate;

    /** The number of nights for the search. */
    @Key("Nights")
    public int nights;

    /** The number of adult occupants for the search. */
    @Key("Adults")
    public int adults;

    /** The number of children occupants for the search. */
    @Key("Children")
    public int children;

    /** Default constructor for JSON de-serialization. */
    public SearchCriteria() {
        // reset() sets the date to today and nights to 1. Occupants then default to 2 adults and 0
        // children.
        reset();
        adults = 2;
        children = 0;
    }

    /**
     * Creates a new SearchCriteria based on the supplied SearchCriteria object.
     * @param searchCriteria    The SearchCriteria object to clone object data from.
     */
    public SearchCriteria(final SearchCriteria searchCriteria) {
        // Copies the date string as is, without re-parsing, unlike clone().
        utcDate = searchCriteria.utcDate;
        nights = searchCriteria.nights;
        adults = searchCriteria.adults;
        children = searchCriteria.children;
    }

    /**
     * Creates a new SearchCriteria from send in parameters.
     * @param date      The date for booking.
     * @param nights    The number of nights booked.
     * @param adults    The number of adults booked.
     * @param children  The number of children booked.
     */
    private SearchCriteria(final LocalDate date, final int nights, final int adults, final int children) {
        setDate(date);
        this.nights = nights;
        this.adults = adults;
        this.children = children;
    }

    /**
     * Resets the stored date and nights to their defaults.
     */
    public final void reset() {
        setDate(LocalDate.now());
        nights = 1;
    }

    /**
     * Updates the stored utcDate.
     * @param date  A LocalDate representing time on the booking.
     */
    public final void setDate(final LocalDate date) {
        // The time part is always midnight at +0000, whatever the device's zone. This keeps
        // isSameAs string comparisons consistent for the same day.
        utcDate = date.toString("yyyy-MM-dd'T'00:00:00.000+0000");
    }

    /**
     * Checks if the currently stored date has elapsed.
     * @return  <code>true</code> if the current date is after the date stored.
     */
    public final boolean isExpired() {
        // A stored date of today is not expired; criteria expire from the next day on.
        return LocalDate.now().isAfter(DateFormatter.parseDate(utcDate));
    }

    /**
     * Checks if the supplied search criteria matches those we have stored.  The utcDate strings
     * are compared directly.
     * @param searchCriteria  The search criteria to be compared.
     * @return                <code>true</code> if the criteria matches.
     */
    public final boolean isSameAs(final SearchCriteria searchCriteria) {
        // Dates are compared as strings, so both sides must come from the same format that setDate
        // writes.
        return utcDate.equals(searchCriteria.utcDate)
                && nights == searchCriteria.nights
                && adults == searchCriteria.adults
                && children == searchCriteria.children;
    }

    @Override
    public Object clone() {
        // Rebuilds through parseDate and setDate, so the copy's date string is re-normalised to
        // the setDate format.
        return new SearchCriteria(DateFormatter.parseDate(utcDate), nights, adults, children);
    }
}
