/*
 * Parses a push notification's JSON fields into an alert message plus at most one action (open a
 * hotel's details or run a search) and launches the matching activity stack. isValid checks the
 * message and the single action together. getActionType maps a valid payload to one ActionType
 * value, and both performAction and getAnalyticsActionString go through it, so an invalid payload
 * launches nothing and reports the "invalid" analytics name. Hotel and search data share date and
 * night parsing through SearchCriteriaActionData. The search data builds one of four search
 * parameter kinds, depending on which optional field is set.
 */
package com.bridetia.core.intilery.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.quatetia.DebugLog;
import com.google.api.client.util.Key;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.net.ValidatableResponseData;
import com.bridetia.core.search.AutocompleteResponse;
import com.bridetia.core.search.GeoPoint;
import com.bridetia.core.search.HomeActivity;
import com.bridetia.core.search.query.AutocompleteSearchParameter;
import com.bridetia.core.search.query.CurrentLocationSearchParameter;
import com.bridetia.core.search.query.SearchParameter;
import com.bridetia.core.search.query.TextSearchParameter;

import java.io.Serializable;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PushNotificationPayload implements ValidatableResponseData, Serializable {

    @Key("aps")
    public MessageData messageData;

    @Key("hotel")
    public HotelDetailsActionData hotelData;

    @Key("search")
    public SearchResultsActionData searchData;

    /**
     * Valid only when the alert text is present, any action present is itself valid, and at most
     * one action is present. For example, hotel plus search gives numberOfActions 2 and false even
     * if each passes alone, while an alert with neither action passes and maps to DEFAULT.
     */
    @Override
    public boolean isValid(Context context) {
        boolean isValid = true;

        boolean isMessageDataValid = messageData != null && messageData.isValid(context);

        int numberOfActions = 0;
        boolean isActionDataValid = true;

        if (hotelData != null) {
            numberOfActions++;
            isActionDataValid = hotelData.isValid(context);
        }

        if (searchData != null) {
            numberOfActions++;
            // If both actions are set, this overwrites the hotel result, but the count check below
            // rejects that combination anyway.
            isActionDataValid = searchData.isValid(context);
        }
        if (!isMessageDataValid || !isActionDataValid || numberOfActions > 1) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Returns the ActionType's analytics label, so an invalid payload reports "invalid" instead of
     * failing.
     */
    public String getAnalyticsActionString(Context context) {
        return getActionType(context).analyticsName;
    }

    /**
     * Does nothing when the payload is invalid; otherwise builds a task stack for the chosen
     * action and fires it through a PendingIntent.
     */
    public void performAction(Context context) {
        if (isValid(context)) {
            Intent homeActivityIntent = new Intent(context, HomeActivity.class);
            // CLEAR_TOP brings an existing HomeActivity in the task forward and removes the
            // activities above it, instead of stacking another copy.
            homeActivityIntent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            switch (getActionType(context)) {
                case HOTEL_DETAILS:
                    // Home goes first so that backing out of the hotel details screen lands on
                    // HomeActivity.
                    stackBuilder.addNextIntent(homeActivityIntent)
                            .addNextIntent(HotelDetailsActivity.createIntent(context, hotelData.hotelId, hotelData.getDate(),
                                    hotelData.nights));
                    break;
                case SEARCH_RESULTS:
                    // The search case pushes a single HomeActivity intent that carries the search
                    // parameter, date and nights; createSearchParameter is non-null here because
                    // isValid has already passed.
                    stackBuilder.addNextIntent(HomeActivity.createIntent(context,
                            searchData.createSearchParameter(context),
                            searchData.getDate(), searchData.nights));
                    break;
                default:
                    stackBuilder.addNextIntent(homeActivityIntent);
                    break;
            }
            try {
                // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent but
                // replaces its extras with this payload's.
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT).send();
            } catch (PendingIntent.CanceledException e) {
                DebugLog.logCallerForced();
            }
        }
    }

    /**
     * Re-runs isValid, then chooses by which action field is non-null; hotel is checked first,
     * though a valid payload never has both.
     */
    private ActionType getActionType(Context context) {
        ActionType actionType = ActionType.INVALID;
        if (isValid(context)) {
            if (hotelData != null) {
                actionType = ActionType.HOTEL_DETAILS;
            } else if (searchData != null) {
                actionType = ActionType.SEARCH_RESULTS;
            } else {
                actionType = ActionType.DEFAULT;
            }
        }
        return actionType;
    }


    /**
     * Each constant carries the label that getAnalyticsActionString reports.
     */
    private enum ActionType {
        HOTEL_DETAILS("hotel_details"),
        SEARCH_RESULTS("search"),
        DEFAULT("none"),
        INVALID("invalid");

        private final String analyticsName;

        ActionType(String analyticsName) {
            this.analyticsName = analyticsName;
        }
    }

    /**
     * The "alert" text under "aps"; its presence is the only check.
     */
    public static class MessageData implements ValidatableResponseData, Serializable {

        @Key("alert")
        public String message;

        @Override
        public boolean isValid(Context context) {
            return message != null;
        }
    }

    /**
     * Adds the hotel id to the shared date and nights; all three must be present for the data to
     * be valid.
     */
    public static class HotelDetailsActionData extends SearchCriteriaActionData {

        @Key("id")
        public Integer hotelId;

        @Override
        public boolean isValid(Context context) {
            return super.isValid(context) &&
                    hotelId != null;
        }
    }

    /**
     * Date and night count shared by both actions. The date arrives as a yyyy-MM-dd string and is
     * parsed again on each getDate call.
     */
    private static abstract class SearchCriteriaActionData implements ValidatableResponseData, Serializable {

        private static final String DATE_FORMAT = "yyyy-MM-dd";

        @Key
        public Integer nights;

        @Key("date")
        private String mDateString;

        /**
         * Returns null when the string is missing or does not match the pattern. A slash-separated
         * day-month-year form, for example, throws IllegalArgumentException, is logged, and leaves
         * the data invalid.
         */
        public LocalDate getDate() {
            LocalDate date = null;
            if (mDateString != null) {
                try {
                    DateTimeFormatter pattern = DateTimeFormat.forPattern(DATE_FORMAT);
                    date = pattern.parseLocalDate(mDateString);
                } catch (IllegalArgumentException e) {
                    DebugLog.logCallerForced();
                }
            }
            return date;
        }

        /**
         * Writes the date back in the same pattern so getDate can read it; null clears the date.
         */
        public void setDate(LocalDate date) {
            mDateString = date != null ? date.toString(DATE_FORMAT) : null;
        }

        @Override
        public boolean isValid(Context context) {
            return getDate() != null && nights != null;
        }
    }

    /**
     * Search action: free text is required, and at most one of location, area or keyword narrows
     * it.
     */
    public static class SearchResultsActionData extends SearchCriteriaActionData {

        @Key("location")
        private String mLocationString;

        @Key("area")
        public Integer areaId;

        @Key("keyword")
        public Integer keywordId;

        @Key
        public String text;

        public void setLocationString(String locationString) {
            mLocationString = locationString;
        }

        /**
         * Expects "latitude,longitude" split at the first comma: "13.75,100.5" gives 13.75 and
         * 100.5. A string with no comma, or a non-numeric half such as "1.0,x", yields null and a
         * logged warning.
         */
        public GeoPoint getGeoPoint() {
            GeoPoint point = null;
            if (mLocationString != null) {
                int separatorIndex = mLocationString.indexOf(',');
                if (separatorIndex != -1) {
                    try {
                        double latitude = Double.parseDouble(mLocationString.substring(0, separatorIndex));
                        double longitude = Double.parseDouble(mLocationString.substring(separatorIndex + 1, mLocationString.length()));
                        point = new GeoPoint(latitude, longitude);

                    } catch (NumberFormatException e) {
                        // failed to parse.
                    }
                }
                if (point == null) {
                    Log.w(PushNotificationPayload.class.getSimpleName(),
                            new StringBuilder("Received invalid location string: \"").append(mLocationString).append("\"").toString());
                    DebugLog.logCaller();
                }
            }
            return point;
        }

        /**
         * Returns null when invalid. Otherwise the order of precedence is coordinates, then area
         * id as a "region" suggestion, then keyword id as a "keyword" suggestion, then plain text;
         * the text labels both suggestion kinds.
         */
        public SearchParameter createSearchParameter(Context context) {
            SearchParameter parameter = null;
            if (isValid(context)) {
                GeoPoint geoPoint = getGeoPoint();
                if (geoPoint != null) {
                    parameter = new CurrentLocationSearchParameter(geoPoint);
                } else if (areaId != null) {
                    AutocompleteResponse.AutocompleteSuggestion source = new AutocompleteResponse.AutocompleteSuggestion(areaId, "region", text);
                    parameter = new AutocompleteSearchParameter(source);
                } else if (keywordId != null) {
                    AutocompleteResponse.AutocompleteSuggestion source = new AutocompleteResponse.AutocompleteSuggestion(keywordId, "keyword", text);
                    parameter = new AutocompleteSearchParameter(source);
                } else {
                    parameter = new TextSearchParameter(text);
                }
            }
            return parameter;
        }

        @Override
        public boolean isValid(Context context) {
            return super.isValid(context) &&
                    text != null &&
                    hasValidNumberOfOptionalFields() &&
                    (mLocationString == null || getGeoPoint() != null);
        }

        /**
         * Counts how many of location, area and keyword are set; area plus keyword, for example,
         * gives 2 and fails.
         */
        private boolean hasValidNumberOfOptionalFields() {
            int numberOfFields1 = 0;
            if (mLocationString != null) {
                numberOfFields1++;
            }
            if (areaId != null) {
                numberOfFields1++;
            }
            if (keywordId != null) {
                numberOfFields1++;
            }
            return numberOfFields1 <= 1;
        }

    }
}
