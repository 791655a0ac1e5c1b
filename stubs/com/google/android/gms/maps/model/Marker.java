package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps Marker: a marker placed on a map, with its position and
 * info-window state. Equality is identity, as for the markers of a real map.
 */
public final class Marker {

    /**
     * The map side of a marker, implemented by the stand-in GoogleMap.
     */
    public interface Host {
        void remove(Marker marker);

        void showInfoWindow(Marker marker);
    }

    private final Host host;
    private LatLng position;
    private boolean infoWindowShown;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * The map asks its InfoWindowAdapter for the window, as a real map does when it opens one.
     */
    public void showInfoWindow() {
        host.showInfoWindow(this);
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        host.remove(this);
    }
}
