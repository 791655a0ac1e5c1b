package com.bridetia.core.search.map;

import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

final class ClusterItemClickListener implements ClusterManager.OnClusterItemClickListener {
    final SearchResultsMapView mapView;

    ClusterItemClickListener(SearchResultsMapView view) {
        this.mapView = view;
    }

    @Override
    public final boolean onClusterItemClick(ClusterItem clusterItem) {
        SearchResultClusterItem item = (SearchResultClusterItem)clusterItem;
        // Results are compared by reference, so tapping the selected pin again only reshows its
        // window. selectedMarker is read only after setSelectedItem and showResult have run.
        boolean sameItem = (this.mapView.selectedItem != null) && (this.mapView.selectedItem.result == item.result);
        if (sameItem) {
            this.mapView.showSelectedInfoWindow();
        } else {
            this.mapView.setSelectedItem(item);
            SearchResultsMapView.showResult(this.mapView, item.result);
            SearchResultsMapView.animateCameraTo(this.mapView, this.mapView.selectedMarker.getPosition(), this.mapView.googleMap.getCameraPosition().zoom);
        }
        return true;
    }
}
