package com.bridetia.core.booking.contact;

import android.content.DialogInterface;

final class GuestTitleDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final BookingRoomDetailsView detailsView;
    final String guestTitles[];

    GuestTitleDialogListener(BookingRoomDetailsView detailsView, String guestTitles[])
    {
        this.detailsView = detailsView;
        this.guestTitles = guestTitles;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // which is the chosen item's index, so guestTitles must list the titles in the dialog's order.
        detailsView.setGuestTitle(guestTitles[which]);
    }
}
