/*
 * Serves as the Google API client's connection failure callback, so the address lookup, which uses
 * that client, is not offered after a failed connection.
 */
package com.bridetia.core.booking.payment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class ConnectionFailureListener implements GoogleApiClient.OnConnectionFailedListener {

  final CardDetailsActivity activity;

  ConnectionFailureListener(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  /**
   * Hides the address picker while the Google API client cannot connect.
   */
  @Override public final void onConnectionFailed(final ConnectionResult result) {
    CardDetailsActivity.setAddressPickerVisible(activity, false);
  }
}
