package com.bridetia.core.contact;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quatetia.DebugLog;
import com.bridetia.core.config.ConfigurationStore;
import com.bridetia.core.config.ContactDetails.PhoneNumber;

import java.util.List;

/**
 * Initiates a phone dialer
 * 
 */
public final class PhoneDialer {

    /**
     * Launches a phone dialer with the supplied number, logs if no dialer is available
     * 
     * @param context the current context
     * @param phoneNumber the phone number to dial
     */
    public static void dial(Context context, String phoneNumber) {

        try {

            // ACTION_DIAL opens the dialer with the number filled in and needs no call permission;
            // the user still starts the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number is appended to tel: unchanged.
            intent.setData(Uri.parse("tel:" + phoneNumber));

            context.startActivity(intent);

        } catch (ActivityNotFoundException ex) {
            DebugLog.logCallerForced();
        }
    }

    /**
     * Gets the phone numbers from the configuration's contact details
     * 
     * @param context the context
     * @return the list of phone numbers
     */
    public static List<PhoneNumber> getPhoneNumbers(Context context) {

        // Returned as configured; ContactUsActivity treats null or empty as no numbers.
        return ConfigurationStore.load(context).contactDetails.phoneNumbers;
    }
}
