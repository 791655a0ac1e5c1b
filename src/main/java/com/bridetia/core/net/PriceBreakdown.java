/*
 * Price details deserialised through @Key fields, with one Price for each currency; the helper
 * methods answer display questions from the percentages and currencies.
 */
package com.bridetia.core.net;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Encapsulates the price breakdown; {@code PriceInUserCurrency} and {@code PriceInHotelCurrency} may be null.
 */
public class PriceBreakdown implements ResponseData, Serializable {
    public static class Price implements ResponseData, Serializable {
        @Key("BasePrice")               public BigDecimal basePrice;
        @Key("Currency")                public String currency;
        @Key("NonDiscountedBasePrice")  public BigDecimal nonDiscountedBasePrice;
        @Key("NonDiscountedTotal")      public BigDecimal nonDiscountedTotal;
        @Key("ServiceCharge")           public BigDecimal serviceCharge;
        @Key("Tax")                     public BigDecimal tax;
        @Key("Total")                   public BigDecimal total;
    }

    @Key("DiscountPercentage")          public BigDecimal discountPercentage;
    @Key("ServiceChargePercentage")     public BigDecimal serviceChargePercentage;
    @Key("TaxPercentage")               public BigDecimal taxPercentage;

    @Key("PriceInUserCurrency")         public Price priceInUserCurrency;
    @Key("PriceInHotelCurrency")        public Price priceInHotelCurrency;

    /**
     * True when the tax or the service charge percentage is strictly above zero, since compareTo
     * returns 1 only for greater. Both fields must be set. Example: tax 0 and service charge 10
     * gives true.
     */
    public boolean hasTaxesAndFees() {
        return taxPercentage.compareTo(new BigDecimal(0)) == 1 // Greater than
                || serviceChargePercentage.compareTo(new BigDecimal(0)) == 1;
    }

    /**
     * False when either price is missing; otherwise the currency strings are compared exactly.
     */
    public boolean areUserAndHotelCurrencyDifferent() {
        return priceInUserCurrency != null
                && priceInHotelCurrency != null
                && !priceInUserCurrency.currency.equals(priceInHotelCurrency.currency);
    }

    /**
     * Rounds half up to a whole number: 12.5 gives 13 and 12.49 gives 12.
     */
    public int getRoundedDiscountPercentage() {
        return discountPercentage.setScale(0, RoundingMode.HALF_UP).intValue();
    }
}
