/*
 * Opens the guest title dialog of a room details view when its title field is touched, in place of
 * ordinary text input.
 */
package com.bridetia.core.booking.contact;

import android.view.MotionEvent;
import android.view.View;

final class DetailsFocusTouchListener
    implements android.view.View.OnTouchListener
{
    final BookingRoomDetailsView detailsView;

    DetailsFocusTouchListener(BookingRoomDetailsView detailsView)
    {
        this.detailsView = detailsView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        // Only the lift opens the dialog, and true is returned for every event, so the field never
        // handles the touch itself.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            detailsView.guestTitleLayout.requestFocus();
            detailsView.showGuestTitleDialog();
        }
        return true;
    }
}
