/*
 * Zooms in on a tapped cluster. It clears the current selection, builds bounds covering every item
 * in the cluster, and animates the camera to those bounds over 750 ms.
 */
package com.bridetia.core.search.map;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

final class ClusterClickListener implements ClusterManager.OnClusterClickListener<SearchResultClusterItem> {
    final SearchResultsMapView mapView;

    ClusterClickListener(SearchResultsMapView view) {
        this.mapView = view;
    }

    @Override
    public final boolean onClusterClick(Cluster<SearchResultClusterItem> cluster) {
        this.mapView.hideSelectedItem();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (SearchResultClusterItem clusterItem : cluster.getItems()) {
            builder.include(clusterItem.getPosition());
        }
        // The builder is passed to SearchResultsMapView without being built, and that class turns
        // it into the camera update.
        CameraUpdate update = SearchResultsMapView.boundsCameraUpdate(this.mapView, builder);
        this.mapView.googleMap.animateCamera(update, 750, null);
        // Returning true marks the tap as handled, so the map's default marker behaviour does not
        // run.
        return true;
    }
}
