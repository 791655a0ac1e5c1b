/*
 * Once the location client connects, seeds the map with the last known location, flagged as not a
 * live update. It then subscribes to ongoing updates and refreshes the location state.
 */
package com.bridetia.core.search.map;

import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;

final class LocationConnectionCallbacks implements GooglePlayServicesClient.ConnectionCallbacks {
    final SearchResultsMapView mapView;

    LocationConnectionCallbacks(SearchResultsMapView view) {
        this.mapView = view;
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        SearchResultsMapView.onUserLocationChanged(this.mapView, this.mapView.locationClient.getLastLocation(), false);
        this.mapView.locationClient.requestLocationUpdates(this.mapView.locationRequest, this.mapView.locationListener);
        // Updates are requested again on every connect, and nothing is undone on disconnect.
        SearchResultsMapView.updateLocationState(this.mapView);
    }

    @Override
    public final void onDisconnected() {
    }
}
