package com.bridetia.core.booking.contact;

import android.view.View;

import com.bridetia.core.util.KeyboardUtils;

final class SubmitBookingClickListener
    implements android.view.View.OnClickListener
{
    final ContactDetailsActivity activity;

    SubmitBookingClickListener(ContactDetailsActivity contactdetailsactivity)
    {
        this.activity = contactdetailsactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // The keyboard is hidden on every tap. access$9400, access$9500 and access$9600 run in
        // that order, and only if access$9300 returns true.
        KeyboardUtils.hideKeyboard(activity, activity.scrollView);
        if (ContactDetailsActivity.access$9300(activity))
        {
            ContactDetailsActivity.access$9400(activity);
            ContactDetailsActivity.access$9500(activity);
            ContactDetailsActivity.access$9600(activity);
        }
    }
}
