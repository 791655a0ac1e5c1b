package com.bridetia.core.booking.contact;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class GuestFieldValidator
    implements FormFeedbackListener
{
    final BookingRoomDetailsView detailsView;

    GuestFieldValidator(BookingRoomDetailsView bookingroomdetailsview)
    {
        this.detailsView = bookingroomdetailsview;
    }

    @Override
    public final void onValidityChanged(boolean flag)
    {
        // Runs only when a field turns invalid and guestGroup has no filled fields; setGuestDetailsErrorMessageVisible
        // runs before validateTitle.
        if (!flag && FormFieldUtils.countFilledFormFields(detailsView.guestGroup) == 0)
        {
            detailsView.setGuestDetailsErrorMessageVisible(false);
            detailsView.validateTitle();
        }
    }
}
