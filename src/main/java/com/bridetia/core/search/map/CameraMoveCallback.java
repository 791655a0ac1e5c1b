/*
 * Reclusters the map when an animated camera move finishes at exactly the zoom it was given; a
 * cancelled move does nothing.
 */
package com.bridetia.core.search.map;

import com.google.android.gms.maps.GoogleMap;

final class CameraMoveCallback implements GoogleMap.CancelableCallback {
    final SearchResultsMapView mapView;
    final float zoom;

    CameraMoveCallback(SearchResultsMapView view, float zoom) {
        this.mapView = view;
        this.zoom = zoom;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onFinish() {
        // Exact float comparison, so a move that ends at any other zoom skips the recluster.
        if (this.mapView.googleMap.getCameraPosition().zoom == this.zoom) {
            mapView.clusterManager.cluster();
        }
    }
}
