package com.bridetia.core.booking.contact;

import android.view.View;

final class ContactFocusChangeListener
    implements BookingRoomDetailsView.RoomStayChangedListener
{
    final ContactDetailsActivity activity;

    ContactFocusChangeListener(ContactDetailsActivity contactdetailsactivity)
    {
        this.activity = contactdetailsactivity;
    }

    @Override
    public final void onRoomStayChanged(View view, boolean flag)
    {
        // The selection is cleared only if it is this checkbox, so unchecking another room keeps
        // it. syncGuestDetails runs in every case.
        if (flag)
            activity.selectedCheckbox = view;
        else
        if (activity.selectedCheckbox == view)
            activity.selectedCheckbox = null;
        activity.syncGuestDetails();
    }
}
