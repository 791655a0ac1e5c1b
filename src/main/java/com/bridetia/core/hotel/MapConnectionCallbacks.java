/*
 * Once the location client connects, seeds the location listener with the last known location,
 * subscribes to updates and reports the location status; disconnection is ignored.
 */
package com.bridetia.core.hotel;

import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.bridetia.core.util.location.LocationUtils;

/**
 * Handles location availability.
 */
final class MapConnectionCallbacks implements GooglePlayServicesClient.ConnectionCallbacks {
  final HotelDetailsMapActivity.LocationTracker parent;

  MapConnectionCallbacks(final HotelDetailsMapActivity.LocationTracker parent) {
    this.parent = parent;
  }

  @Override
  public final void onConnected(final Bundle bundle) {
    // Get a location to start with.
    if (parent.locationClient.getLastLocation() != null) {
      // A null last location skips seeding, so the map waits for the first update.
      parent.locationListener.onLocationChanged(parent.locationClient.getLastLocation());
    }

    // Get location updates.
    parent.locationClient.requestLocationUpdates(parent.locationRequest, parent.locationListener);

    // Reported last, so this computed status overrides the AVALIABLE state that the seeded
    // location may have just set.
    HotelDetailsMapActivity.onLocationStateChanged(parent.mapActivity,
        LocationUtils.getLocationStatus(parent.mapActivity, parent.locationClient));
  }

  @Override
  public final void onDisconnected() {
    // Intentional omission
  }
}
