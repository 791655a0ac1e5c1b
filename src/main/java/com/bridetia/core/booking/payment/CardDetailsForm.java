/*
 * Plain holder for the card and billing address values that the activity collects and hands to
 * BookingRequest; start and expiry dates are kept as month-year pairs.
 */
package com.bridetia.core.booking.payment;

import org.joda.time.LocalDate;

public final class CardDetailsForm {

  public int cardId;
  public String holderName;
  public MonthYear startDate;
  public MonthYear expiryDate;
  public String issueNumber;
  public String addressLine1;
  public String addressLine2;
  public String city;
  public String county;
  public String postcode;
  public String country;

  public static final class MonthYear {

    public final int month;
    public final int year;

    public MonthYear(final int month, final int year) {
      this.month = month;
      this.year = year;
    }

    /**
     * Pins the day to 1, so month 3 of 2027 becomes 2027-03-01.
     */
    public final LocalDate toLocalDate() {
      // LocalDate validates the numeric parameters.
      return new LocalDate(year, month, 1);
    }
  }
}
