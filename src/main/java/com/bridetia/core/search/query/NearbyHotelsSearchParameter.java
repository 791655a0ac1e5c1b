package com.bridetia.core.search.query;

import com.bridetia.core.search.GeoPoint;

import java.io.Serializable;

/**
 * A search parameter for finding hotels near to a geo point.
 */
public final class NearbyHotelsSearchParameter extends LocationSearchParameter implements Serializable {

    /** Default constructor used when de-serializing JSON. */
    @Deprecated
    public NearbyHotelsSearchParameter() {
        // The geo point stays null until JSON de-serialization fills it.
        super(null);
    }

    public NearbyHotelsSearchParameter(final GeoPoint geoPoint) {
        super(geoPoint);
    }

    @Override
    public final String getKey() {
        // Key identifying map searches.
        return "search_map";
    }

    @Override
    public final String getSummary() {
        return "search map";
    }
}
