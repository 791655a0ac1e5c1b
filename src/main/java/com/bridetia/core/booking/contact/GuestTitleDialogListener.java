package com.bridetia.core.booking.contact;

import android.content.DialogInterface;

final class GuestTitleDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final BookingRoomDetailsView detailsView;
    final String guestTitles[];

    GuestTitleDialogListener(BookingRoomDetailsView bookingroomdetailsview, String as[])
    {
        this.detailsView = bookingroomdetailsview;
        this.guestTitles = as;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // i is the chosen item's index, so guestTitles must list the titles in the dialog's order.
        detailsView.setGuestTitle(guestTitles[i]);
    }
}
