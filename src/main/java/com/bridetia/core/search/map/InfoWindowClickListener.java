/*
 * Tapping an info window closes it only when it belongs to the search location marker; windows on
 * other markers stay open, and a null searchLocationMarker never matches.
 */
package com.bridetia.core.search.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
    final SearchResultsMapView mapView;

    InfoWindowClickListener(SearchResultsMapView view) {
        this.mapView = view;
    }

    @Override
    public final void onInfoWindowClick(Marker marker) {
        if (marker.equals(this.mapView.searchLocationMarker)) {
            marker.hideInfoWindow();
        }
    }
}
