package com.bridetia.core.booking.payment;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The address picker is shown only once the Google API client connects; a suspension hides it
 * again.
 */
final class GoogleApiConnectionListener implements GoogleApiClient.ConnectionCallbacks {

  final CardDetailsActivity activity;

  GoogleApiConnectionListener(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onConnected(final Bundle connectionHint) {
    CardDetailsActivity.setAddressPickerVisible(activity, true);
  }

  @Override public final void onConnectionSuspended(final int cause) {
    CardDetailsActivity.setAddressPickerVisible(activity, false);
  }
}
