package com.bridetia.core.booking.contact;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class ValidateAndSubmitListener
    implements FormFeedbackListener
{
    final BookingRoomDetailsView detailsView;

    ValidateAndSubmitListener(BookingRoomDetailsView detailsView)
    {
        this.detailsView = detailsView;
    }

    @Override
    public final void onErrorChanged(boolean error)
    {
        // Runs only when a field leaves its error state and no field of roomBedTypeGroup is in error;
        // setBedTypeErrorMessageVisible runs before validateTitle.
        if (!error && FormFieldUtils.countFormFieldsInError(detailsView.roomBedTypeGroup) == 0)
        {
            detailsView.setBedTypeErrorMessageVisible(false);
            detailsView.validateTitle();
        }
    }
}
