/*
 * Passes each live location fix to the map view flagged as an update, then marks location as
 * available; the flag separates these fixes from the last-known one sent on connect.
 */
package com.bridetia.core.search.map;

import android.location.Location;

import com.google.android.gms.location.LocationListener;
import com.bridetia.core.util.location.LocationStatus;

final class LocationUpdateListener implements LocationListener {
    final SearchResultsMapView mapView;

    LocationUpdateListener(SearchResultsMapView view) {
        this.mapView = view;
    }

    @Override
    public final void onLocationChanged(Location location) {
        SearchResultsMapView.onUserLocationChanged(this.mapView, location, true);
        this.mapView.setLocationState(LocationStatus.AVALIABLE);
    }
}
