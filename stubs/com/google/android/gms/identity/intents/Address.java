package com.google.android.gms.identity.intents;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' identity.intents.Address, which no registry serves.
 * requestUserAddress starts the address picker (AddressPickerActivity) for result from the
 * activity the client was built with; the pick comes back through that activity's
 * onActivityResult under the request code, with EXTRA_ADDRESS holding a UserAddress.
 */
public final class Address {

    public static final Api API = new Api();

    private Address() {
    }

    public static void requestUserAddress(GoogleApiClient client, UserAddressRequest request, int requestCode) {
        Activity activity = (Activity) client.getContext();
        activity.startActivityForResult(new Intent(activity, AddressPickerActivity.class), requestCode);
    }
}
