package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps BitmapDescriptor: the image of a marker. Nothing is
 * drawn, so it holds no image.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
