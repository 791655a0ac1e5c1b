/*
 * Runnable that hides the search location marker's info window, and does nothing while that marker
 * has not been created.
 */
package com.bridetia.core.search.map;

final class HideInfoWindowTask implements Runnable {
    final SearchResultsMapView mapView;

    HideInfoWindowTask(SearchResultsMapView view) {
        this.mapView = view;
    }

    @Override
    public final void run() {
        if (this.mapView.searchLocationMarker != null) {
            this.mapView.searchLocationMarker.hideInfoWindow();
        }
    }
}
