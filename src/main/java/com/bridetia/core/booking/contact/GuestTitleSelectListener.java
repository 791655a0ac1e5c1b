package com.bridetia.core.booking.contact;

import android.content.DialogInterface;

final class GuestTitleSelectListener
    implements android.content.DialogInterface.OnClickListener
{
    final ContactDetailsActivity activity;
    final String guestTitles[];

    GuestTitleSelectListener(ContactDetailsActivity contactdetailsactivity, String as[])
    {
        this.activity = contactdetailsactivity;
        this.guestTitles = as;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // i indexes the dialog's items, so guestTitles must hold the titles in the dialog's order.
        activity.setSelectedTitle(guestTitles[i]);
    }
}
