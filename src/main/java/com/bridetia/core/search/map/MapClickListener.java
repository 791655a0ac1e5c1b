/*
 * A tap on empty map area, as opposed to a marker, clears the selected search result; the tapped
 * coordinates are not used.
 */
package com.bridetia.core.search.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

final class MapClickListener implements GoogleMap.OnMapClickListener {
    final SearchResultsMapView mapView;

    MapClickListener(SearchResultsMapView view) {
        this.mapView = view;
    }

    @Override
    public final void onMapClick(LatLng latLng) {
        mapView.hideSelectedItem();
    }
}
