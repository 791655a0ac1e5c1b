package com.bridetia.core.contact;

import android.content.Intent;
import android.view.View;

import com.bridetia.core.config.ContactDetails.PhoneNumber;

import java.util.List;

/**
 * Click listener for the phone row in ContactUsActivity; the list it gets is never empty.
 */
final class PhoneClickListener implements View.OnClickListener {

    final ContactUsActivity activity;
    final List<PhoneNumber> phoneNumbers;

    PhoneClickListener(ContactUsActivity activity, List<PhoneNumber> phoneNumbers) {
        this.activity = activity;
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    public final void onClick(View v) {

        // Only accept the click if no other action in progress since the current activity is resumed
        if (!activity.actionInProgress) {

            // Set before dialling or opening the list so a second tap before the next screen
            // appears is ignored.
            activity.actionInProgress = true;

            // If a single phone number start the phone dialer immediately
            if (phoneNumbers.size() == 1) {
                PhoneDialer.dial(activity, phoneNumbers.get(0).number);
            } else {
                // Several numbers: the chosen one is dialled from ContactNumbersActivity.
                Intent contactNumbersIntent = new Intent(activity.context, ContactNumbersActivity.class);
                activity.startActivity(contactNumbersIntent);
            }
        }
    }
}
