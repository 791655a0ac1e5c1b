package com.google.android.gms.maps;

/**
 * Part of the stand-in for Google Play services maps: the Web Mercator projection it computes
 * with. World coordinates run from 0 to 1, x eastward from the 180th meridian, y southward from
 * the north edge. At zoom z the world is 256 * 2^z density-independent pixels wide.
 */
final class WebMercator {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private WebMercator() {
    }

    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return 90.0 - Math.toDegrees(2 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)));
    }

    /** Pixels per world unit at the given zoom. */
    static double scale(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    static float clampZoom(double zoom) {
        if (!(zoom >= MIN_ZOOM)) {
            return MIN_ZOOM;
        }
        return (float) Math.min(zoom, MAX_ZOOM);
    }
}
