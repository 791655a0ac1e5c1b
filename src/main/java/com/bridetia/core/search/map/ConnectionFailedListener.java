/*
 * When the location client fails to connect, passes the map view's context to
 * LocationUtils.checkPlayServices. The context must be a FragmentActivity, or the cast throws.
 */
package com.bridetia.core.search.map;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.bridetia.core.util.location.LocationUtils;

final class ConnectionFailedListener implements GooglePlayServicesClient.OnConnectionFailedListener {
    final SearchResultsMapView mapView;

    ConnectionFailedListener(SearchResultsMapView view) {
        this.mapView = view;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        LocationUtils.checkPlayServices((FragmentActivity)this.mapView.context);
    }
}
