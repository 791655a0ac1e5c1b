package com.bridetia.core.booking.contact;

import android.content.DialogInterface;

final class GuestTitleSelectListener
    implements android.content.DialogInterface.OnClickListener
{
    final ContactDetailsActivity activity;
    final String guestTitles[];

    GuestTitleSelectListener(ContactDetailsActivity activity, String guestTitles[])
    {
        this.activity = activity;
        this.guestTitles = guestTitles;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // which indexes the dialog's items, so guestTitles must hold the titles in the dialog's order.
        activity.setSelectedTitle(guestTitles[which]);
    }
}
