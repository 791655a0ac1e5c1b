/*
 * Tracks which room's sleep checkbox is the activity's current selection and resyncs guest details
 * after every change.
 */
package com.bridetia.core.booking.contact;

import android.view.View;

final class ContactFocusChangeListener
    implements BookingRoomDetailsView.RoomStayChangedListener
{
    final ContactDetailsActivity activity;

    ContactFocusChangeListener(ContactDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onRoomStayChanged(View view, boolean longStay)
    {
        // A checked box becomes the selection. Unchecking clears the selection only if that same
        // box held it, so unchecking a different box leaves the selection alone.
        if (longStay)
            activity.selectedCheckbox = view;
        else
        if (activity.selectedCheckbox == view)
            activity.selectedCheckbox = null;
        activity.syncGuestDetails();
    }
}
