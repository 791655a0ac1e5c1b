/*
 * Splits marker taps. The search location marker clears the selected result and opens its own info
 * window, while every other marker goes to the cluster manager's click routing.
 */
package com.bridetia.core.search.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final SearchResultsMapView mapView;

    MarkerClickListener(SearchResultsMapView view) {
        this.mapView = view;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        boolean show;
        if (marker.equals(this.mapView.searchLocationMarker)) {
            mapView.hideSelectedItem();
            marker.showInfoWindow();
            // Returning false lets the map apply its default handling to this tap as well.
            show = false;
        } else {
            show = this.mapView.clusterManager.onMarkerClick(marker);
        }
        return show;
    }
}
