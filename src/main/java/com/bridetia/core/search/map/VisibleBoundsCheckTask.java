/*
 * Reclusters only when the map's current visible region matches the given bounds, and does nothing
 * when there is no map. Any other viewport leaves clustering as it is.
 */
package com.bridetia.core.search.map;

import com.google.android.gms.maps.model.LatLngBounds;

final class VisibleBoundsCheckTask implements Runnable {
    final SearchResultsMapView mapView;
    final LatLngBounds bounds;

    VisibleBoundsCheckTask(SearchResultsMapView view, LatLngBounds latLngBounds) {
        this.mapView = view;
        this.bounds = latLngBounds;
    }

    @Override
    public final void run() {
        if (this.mapView.googleMap != null) {
            LatLngBounds visibleBounds = this.mapView.googleMap.getProjection().getVisibleRegion().latLngBounds;
            // Each box must contain both corners of the other, so the two must be the same box;
            // containment includes the edges.
            if (visibleBounds.contains(this.bounds.northeast) && visibleBounds.contains(this.bounds.southwest) && this.bounds.contains(visibleBounds.northeast) && this.bounds.contains(visibleBounds.southwest)) {
                mapView.clusterManager.cluster();
            }
        }
    }
}
