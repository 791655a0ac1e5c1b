/*
 * Starts the Google Play services address picker when its view is clicked, using the activity's
 * shared API client and an unconstrained address request.
 */
package com.bridetia.core.booking.payment;

import android.view.View;

import com.google.android.gms.identity.intents.Address;
import com.google.android.gms.identity.intents.UserAddressRequest;

final class AddressLookupClickListener implements View.OnClickListener {

  final CardDetailsActivity activity;

  AddressLookupClickListener(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    UserAddressRequest address = UserAddressRequest.newBuilder().build();
    // The request code 2 identifies this picker's result when it returns to the activity.
    Address.requestUserAddress(activity.googleApiClient, address, 2);
  }
}
