package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services' maps CameraUpdateFactory. Bounds are fitted in Web Mercator:
 * the camera centres on the middle of the box at the largest zoom that shows all of it inside the
 * given size less the padding on every side.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(map -> cameraPosition);
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> new CameraPosition(latLng, zoom,
                map.getCameraPosition().tilt, map.getCameraPosition().bearing));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
            final int padding) {
        return new CameraUpdate(map -> fit(bounds, width, height, padding, map.density()));
    }

    /**
     * Fits into the map's own size less its padding.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(map -> fit(bounds, map.paddedWidth(), map.paddedHeight(), padding, map.density()));
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
        double west = WebMercator.x(bounds.southwest.longitude);
        double east = WebMercator.x(bounds.northeast.longitude);
        if (east < west) {
            east += 1.0;
        }
        double north = WebMercator.y(bounds.northeast.latitude);
        double south = WebMercator.y(bounds.southwest.latitude);
        LatLng centre = new LatLng(WebMercator.latitude((north + south) / 2),
                WebMercator.longitude((west + east) / 2));

        double unit = 256.0 * density;
        double zoomX = Math.log((width - 2.0 * padding) / ((east - west) * unit)) / Math.log(2);
        double zoomY = Math.log((height - 2.0 * padding) / ((south - north) * unit)) / Math.log(2);
        return new CameraPosition(centre, WebMercator.clampZoom(Math.min(zoomX, zoomY)), 0, 0);
    }
}
