package com.bridetia.core.analytics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.api.client.json.JsonParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Key;
import com.bridetia.core.booking.BookingResponse;
import com.bridetia.core.hotel.HotelResponse;
import com.bridetia.core.search.SearchResponse;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.search.query.SearchQuery;
import com.bridetia.core.util.AssetTextReader;
import com.bridetia.core.util.DateFormatter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

/**
 * Utilities for AdX tracking.
 */
public final class AdXUtils {

    /**
     * Loaded on the first applyPartnerId call and kept for the life of the process. A read or
     * parse error stores an empty list, which is not null, so loading is never retried.
     */
    private static List<CriteoPartnerData> criteoPartners;

    /**
     * Reports a deep-link launch to AdX when the intent's URI carries an ADXID query parameter.
     */
    public static void trackDeepLink(Context context, Intent intent) {
        // A launch with no data URI reports nothing.
        Uri uri = intent.getData();
        if (uri == null) return;

        // parse the ADXID token out of the device's deep link
        String adxId = uri.getQueryParameter("ADXID");
        // Both a missing and an empty ADXID send nothing.
        if (adxId != null && adxId.length() > 0) {
            com.AdX.tag.a.a(context, "DeepLinkLaunch", adxId, "");
        }
    }

    /**
     * Track that the app has started.
     */
    public static void trackAppStart(Context context) {
        // Catching Throwable keeps any error from the tracking calls or the partner lookup away
        // from the caller.
        try {
            applyPartnerId(context);
            com.AdX.tag.a.a(0);
        } catch (Throwable e) {
            // failures of the AdX integration are ignored
        }
    }

    /**
     * @param searchQuery the default search query
     */
    public static void trackSearch(Context context, SearchQuery searchQuery) {
        try {
            applyPartnerId(context);
            com.AdX.tag.a.a(3, searchQuery.parameter.getLabel(context));

            SearchCriteria searchCriteria = searchQuery.criteria;
            // Departure is derived as arrival plus nights, so a Monday arrival for 3 nights gives
            // Thursday.
            LocalDate arrivalDate = DateFormatter.parseDate(searchCriteria.utcDate);
            String arrivalDateString = arrivalDate.toString("yyyy-MM-dd");
            com.AdX.tag.a.a(7, arrivalDateString);

            LocalDate departureDate = arrivalDate.plusDays(searchCriteria.nights);
            String departureDateString = departureDate.toString("yyyy-MM-dd");
            com.AdX.tag.a.a(8, departureDateString);

            com.AdX.tag.a.a(1);
        } catch (Throwable e) {
            // failures of the AdX integration are ignored
        }
    }

    public static void trackSearchResults(Context context, SearchResponse searchResponse) {
        try {
            applyPartnerId(context);

            final int maxResultsToTrack = 3;
            // Only the first three result IDs are sent. Fewer results send fewer, and an empty
            // list sends none before the final call.
            for (int i = 0; i < searchResponse.results.size() && i < maxResultsToTrack; i++) {
                int adxHotelId = searchResponse.results.get(i).id;
                com.AdX.tag.a.a(Integer.toString(adxHotelId));
            }

            com.AdX.tag.a.a(3);
        } catch (Throwable e) {
            // failures of the AdX integration are ignored
        }
    }

    public static void trackSale(Context context, BookingResponse.Booking booking, SearchCriteria searchCriteria,
            HotelResponse hotel, String analyticsPlatform) {
        try {
            applyPartnerId(context);

            //Track the Booking ID of the purchase
            com.AdX.tag.a.a(10, Integer.toString(booking.id));

            // Track the "revenue" as the total price in the user's currency
            final BigDecimal priceInSterling = booking.priceBreakdown.priceInUserCurrency.total;
            // The float carries the amount here. The exact decimal is sent again below as a plain
            // string.
            com.AdX.tag.a.a(Integer.toString(hotel.id), priceInSterling.floatValue());

            // Use code 5 for sales
            com.AdX.tag.a.a(5);

            String arrivalDate =
                    DateFormatter.parseDate(searchCriteria.utcDate).toString("yyyy-MM-dd");
            // room_nights is rooms times nights, so 2 rooms for 3 nights gives 6.
            String basicParams = new AnalyticsEventBuilder()
                    .add("booking_id", booking.id)
                    .add("room_nights", booking.noOfRooms * booking.noOfNights)
                    .add("arrival_date", arrivalDate)
                    .build();
            // toPlainString avoids exponent notation, so 1E+2 is sent as 100.
            String originalPrice = priceInSterling.toPlainString();
            // Falls back to GBP when no platform value is given.
            String originalCurrency = analyticsPlatform == null ? "GBP" : analyticsPlatform;

            com.AdX.tag.a.a(context,
                    "Sale",
                    originalPrice,
                    originalCurrency,
                    basicParams);
        } catch (Throwable e) {
            // failures of the AdX integration are ignored
        }
    }

    /**
     * Depending on the country, the customer will be tracked by a different AdX account.
     * Always call this method before firing an event.
     * @param context must not be null.
     */
    public static void applyPartnerId(Context context) {
        com.AdX.tag.a.c(context);

        // first read in partner data, if not read already
        if (criteoPartners == null) {
            criteoPartners = loadPartners(context);
        }

        // then, give priority to the specific country match
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        String partnerId = null;
        // An exact country match, ignoring case, wins and ends the loop. Failing that, the first
        // default entry seen is used. With neither, no partner ID is sent.
        for (CriteoPartnerData criteoPartner : criteoPartners) {
            if (country.equalsIgnoreCase(criteoPartner.countryCode)) {
                partnerId = criteoPartner.partnerId;
                break;
            } else if (criteoPartner.isDefault && (partnerId == null)) {
                // record in case we use it, but keep looking for perfect match
                partnerId = criteoPartner.partnerId;
            }
        }

        // send partner ID out to AdX, if one was found
        if (partnerId != null) {
            com.AdX.tag.a.a("a", partnerId);
        }
    }

    /**
     * Read in partner data from the JSON asset.
     * @return A list of countries and partner IDs. Returns an empty list on parsing error.
     */
    private static List<CriteoPartnerData> loadPartners(Context context) {
        List<CriteoPartnerData> partners;
        try {
            // Any IOException while reading or parsing yields an empty list, so events still fire,
            // just without a partner ID.
            String jsonText = AssetTextReader.readAssetText(context, "data/criteo_partner_ids.json");
            JsonParser parser = new JacksonFactory().createJsonParser(jsonText);
            // parseArray returns a raw collection, hence the unchecked cast.
            partners = (List<CriteoPartnerData>) parser.parseArray(ArrayList.class, CriteoPartnerData.class);
        } catch (IOException e) {
            new StringBuilder("Error parsing criteo partner data ").append(e.getMessage());
            partners = new ArrayList<CriteoPartnerData>();
        }
        return partners;
    }

    public static class CriteoPartnerData {
        @Key("IsDefault") boolean isDefault;
        @Key("CountryCode") String countryCode;
        @Key("PartnerId") String partnerId;
    }

}
