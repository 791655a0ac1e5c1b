/*
 * A location parameter for the current position that differs from its base class only in its
 * history key and summary.
 */
package com.bridetia.core.search.query;

import com.bridetia.core.search.GeoPoint;

import java.io.Serializable;

/**
 * A search parameter using the current location.
 */
public final class CurrentLocationSearchParameter extends LocationSearchParameter implements Serializable {

    /** Default constructor used when de-serializing JSON. */
    @Deprecated
    public CurrentLocationSearchParameter() {
        // The geo point stays null until JSON de-serialization sets it.
        super(null);
    }

    public CurrentLocationSearchParameter(final GeoPoint geoPoint) {
        super(geoPoint);
    }

    @Override
    public final String getKey() {
        return "search_autocomplete_current";
    }

    @Override
    public final String getSummary() {
        return "current location";
    }
}
