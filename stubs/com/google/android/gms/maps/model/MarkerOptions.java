package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps MarkerOptions: the position of a marker to add. The
 * icon is accepted; nothing is drawn.
 */
public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
