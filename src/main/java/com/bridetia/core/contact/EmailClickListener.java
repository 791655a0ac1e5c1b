/*
 * Opens a chooser for writing an email to the address and subject held in string resources. A
 * mailto SENDTO intent is used so that only apps handling that scheme are offered. If no activity
 * can take the intent, the exception is caught and logged.
 */
package com.bridetia.core.contact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.asiarooms.R;
import com.quatetia.DebugLog;

final class EmailClickListener implements View.OnClickListener {

    final ContactUsActivity activity;

    EmailClickListener(ContactUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        try {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", activity
                .getString(R.string.contact_us_email_address), null));

            i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.contact_us_email_subject));
            activity.startActivity(Intent.createChooser(i, activity
                .getString(R.string.contact_us_email_chooser_title)));

        } catch (ActivityNotFoundException ex) {
            DebugLog.logCallerForced();
        }

    }
}
