package com.bridetia.core.booking.contact;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class DetailsValidationListener implements FormFeedbackListener
{
    final BookingRoomDetailsView detailsView;

    DetailsValidationListener(BookingRoomDetailsView detailsView)
    {
        this.detailsView = detailsView;
    }

    @Override
    public final void onErrorChanged(boolean error)
    {
        // Acts only when a field leaves its error state while no field of titleLayout is in error;
        // a group still in error is left untouched here.
        if (!error && FormFieldUtils.countFormFieldsInError(detailsView.titleLayout) == 0)
        {
            detailsView.titleLayout.setError(false);
            detailsView.setBedTypeErrorMessageVisible(false);
            detailsView.setGuestDetailsErrorMessageVisible(false);
        }
    }
}
