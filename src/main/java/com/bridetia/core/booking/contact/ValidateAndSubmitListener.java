package com.bridetia.core.booking.contact;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class ValidateAndSubmitListener
    implements FormFeedbackListener
{
    final BookingRoomDetailsView detailsView;

    ValidateAndSubmitListener(BookingRoomDetailsView bookingroomdetailsview)
    {
        this.detailsView = bookingroomdetailsview;
    }

    @Override
    public final void onValidityChanged(boolean flag)
    {
        // Runs only when a field turns invalid and roomBedTypeGroup has no filled fields;
        // setBedTypeErrorMessageVisible runs before validateTitle.
        if (!flag && FormFieldUtils.countFilledFormFields(detailsView.roomBedTypeGroup) == 0)
        {
            detailsView.setBedTypeErrorMessageVisible(false);
            detailsView.validateTitle();
        }
    }
}
