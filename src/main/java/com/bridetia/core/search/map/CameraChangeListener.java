/*
 * Forwards each map camera change to the pin renderer first, so its stored zoom is current, then
 * to the cluster manager, and then reshows the selected result's info window.
 */
package com.bridetia.core.search.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

final class CameraChangeListener implements GoogleMap.OnCameraChangeListener {
    final SearchResultsMapView mapView;

    CameraChangeListener(SearchResultsMapView view) {
        this.mapView = view;
    }

    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
        this.mapView.clusterRenderer.onCameraChange(cameraPosition);
        this.mapView.clusterManager.onCameraChange(cameraPosition);
        mapView.showSelectedInfoWindow();
    }
}
