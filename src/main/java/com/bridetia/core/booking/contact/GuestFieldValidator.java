package com.bridetia.core.booking.contact;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class GuestFieldValidator
    implements FormFeedbackListener
{
    final BookingRoomDetailsView detailsView;

    GuestFieldValidator(BookingRoomDetailsView detailsView)
    {
        this.detailsView = detailsView;
    }

    @Override
    public final void onErrorChanged(boolean error)
    {
        // Runs only when a field leaves its error state and no field of guestGroup is in error; setGuestDetailsErrorMessageVisible
        // runs before validateTitle.
        if (!error && FormFieldUtils.countFormFieldsInError(detailsView.guestGroup) == 0)
        {
            detailsView.setGuestDetailsErrorMessageVisible(false);
            detailsView.validateTitle();
        }
    }
}
