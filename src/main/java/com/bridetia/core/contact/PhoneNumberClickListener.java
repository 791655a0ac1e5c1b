package com.bridetia.core.contact;

import android.view.View;

import com.bridetia.core.config.ContactDetails.PhoneNumber;

/**
 * The click listener for the phone number in the ContactNumbersActivity
 * Dials the number via {@link PhoneDialer} when clicked and finishes the activity
 * 
 */
final class PhoneNumberClickListener implements View.OnClickListener {

    final ContactNumbersActivity activity;
    final PhoneNumber phoneNumber;

    PhoneNumberClickListener(ContactNumbersActivity activity, PhoneNumber phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void onClick(View v) {

        PhoneDialer.dial(activity, phoneNumber.number);

        // Finishing returns the user from the dialer to ContactUsActivity, whose onResume
        // re-enables its phone row.
        activity.finish();
    }
}
