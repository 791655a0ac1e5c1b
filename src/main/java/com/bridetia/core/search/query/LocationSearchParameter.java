/*
 * Base for parameters that search around a geo point: the URL path carries its latitude and
 * longitude, distances are worded relative to the user, and the label is always the
 * current-location string. Every method here is final, so subclasses add only a key and summary.
 * isRecordable returns false.
 */
package com.bridetia.core.search.query;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.util.Key;
import com.bridetia.core.search.GeoPoint;

import java.io.Serializable;

/**
 * The base class for search parameters using location data.  These types of parameters are not
 * recordable in the history.
 */
public abstract class LocationSearchParameter extends SearchParameter implements Serializable {

    @Key("GeoPoint")
    public GeoPoint mGeoPoint;

    public LocationSearchParameter(final GeoPoint geoPoint) {
        mGeoPoint = geoPoint;
    }

    @Override
    public final String getDistanceLabel(final float distance, final Context context) {
        // Only exactly 1 picks the singular string, and only the distance fills the format.
        final int resId = distance == 1 ? R.string.search_mile_from_you : R.string.search_miles_from_you;
        return context.getString(resId, distance);
    }

    @Override
    public final String getLabel(final Context context) {
        return context.getString(R.string.search_current_location);
    }

    @Override
    public final boolean isRecordable() {
        return  false;
    }

    @Override
    protected final String buildUrlPath(final Context context) {
        return context.getString(R.string.service_search_location, mGeoPoint.latitude, mGeoPoint.longitude);
    }

    @Override
    public final boolean matches(final SearchParameter searchParameter) {
        boolean result = false;
        if (searchParameter instanceof LocationSearchParameter) {
            final GeoPoint geoPoint = ((LocationSearchParameter) searchParameter).mGeoPoint;
            // Coordinates must be exactly equal, and any location subclass can match, so
            // current-location and nearby-hotels parameters at the same point match.
            result = mGeoPoint.latitude == geoPoint.latitude && mGeoPoint.longitude == geoPoint.longitude;
        }
        return result;
    }
}
