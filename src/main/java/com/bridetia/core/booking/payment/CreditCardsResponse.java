package com.bridetia.core.booking.payment;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;

import java.io.Serializable;
import java.util.List;

/**
 * Card types offered for the hotel, read from the "CreditCards" field.
 */
public class CreditCardsResponse implements ResponseData {

  @Key("CreditCards")
  public List<CreditCard> creditCards;

  public static class CreditCard implements ResponseData, Serializable {

    /**
     * Values of id as sent by the service; 3, 8 and 9 are skipped, so these are not list
     * positions.
     */
    public static final int VISA_DELTA = 1;
    public static final int MASTERCARD = 2;
    public static final int AMEX = 4;
    public static final int SWITCH_MAESTRO = 5;
    public static final int DINERS_CLUB = 6;
    public static final int VISA_ELECTRON = 7;
    /**
     * startDate and issueNumber below stay false when the response omits them.
     */
    public static final int VISA_DEBIT = 10;

    /**
     * One of the following:
     * <ul>
     * <li><code>VISA_DELTA</code>
     * <li><code>MASTERCARD</code>
     * <li><code>AMEX</code>
     * <li><code>SWITCH_MAESTRO</code>
     * <li><code>DINERS_CLUB</code>
     * <li><code>VISA_ELECTRON</code>
     * <li><code>VISA_DEBIT</code>
     * </ul>
     */
    @Key("Id")
    public int id;

    /**
     * Human-readable name of the credit card type.
     */
    @Key("Name")
    public String name;

    /**
     * Service charge for paying with this credit card.
     */
    @Key("ServiceCharge")
    public float serviceCharge;

    /**
     * Number of digits of the card security code.
     */
    @Key("cvcDigits")
    public int cvcDigits;

    /**
     * Whether the credit card needs a start date.
     */
    @Key("startDate")
    public boolean startDate = false;

    /**
     * Whether the credit card needs an issue number.
     */
    @Key("issueNumber")
    public boolean issueNumber = false;
  }

}
