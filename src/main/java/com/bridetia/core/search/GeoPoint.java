/*
 * A serializable latitude and longitude pair, filled either by the JSON parser under its Latitude
 * and Longitude keys or by the two-argument constructor.
 */
package com.bridetia.core.search;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class GeoPoint implements Serializable {

    @Key("Latitude") public double latitude;
    @Key("Longitude") public double longitude;

    @Deprecated
    public GeoPoint() {
    }

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
