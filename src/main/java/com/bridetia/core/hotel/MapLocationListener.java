/*
 * Pushes each location fix to the map: it stores the fix on the tracker, passes its position as a
 * LatLng to onMyLocationChanged and marks location as AVALIABLE.
 */
package com.bridetia.core.hotel;

import android.location.Location;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.bridetia.core.util.location.LocationStatus;

final class MapLocationListener implements LocationListener {
  final HotelDetailsMapActivity.LocationTracker holder;

  MapLocationListener(final HotelDetailsMapActivity.LocationTracker holder) {
    this.holder = holder;
  }

  @Override
  public final void onLocationChanged(final Location location) {
    // Stored first so the tracker already holds this fix when the map callbacks run.
    holder.lastLocation = location;
    HotelDetailsMapActivity.onMyLocationChanged(holder.mapActivity,
        new LatLng(location.getLatitude(), location.getLongitude()));
    HotelDetailsMapActivity.onLocationStateChanged(holder.mapActivity, LocationStatus.AVALIABLE);
  }
}
