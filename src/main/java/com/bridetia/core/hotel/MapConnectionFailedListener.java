/*
 * On a failed location-client connection, hands the map activity to
 * LocationUtils.checkPlayServices; the ConnectionResult itself is never inspected.
 */
package com.bridetia.core.hotel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.bridetia.core.util.location.LocationUtils;

final class MapConnectionFailedListener
    implements GooglePlayServicesClient.OnConnectionFailedListener {
  final HotelDetailsMapActivity.LocationTracker parent;

  MapConnectionFailedListener(final HotelDetailsMapActivity.LocationTracker parent) {
    this.parent = parent;
  }

  @Override
  public final void onConnectionFailed(final ConnectionResult connectionResult) {
    LocationUtils.checkPlayServices(parent.mapActivity);
  }
}
