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
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // Action 1 is ACTION_UP. Returning true consumes every touch event, including those that
        // skip this branch.
        if (motionevent.getAction() == 1)
        {
            detailsView.guestTitleLayout.requestFocus();
            detailsView.showGuestTitleDialog();
        }
        return true;
    }
}
