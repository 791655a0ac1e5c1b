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
        // access$5400 runs before validateTitle.
        if (!flag && FormFieldUtils.countFilledFormFields(detailsView.roomBedTypeGroup) == 0)
        {
            BookingRoomDetailsView.access$5400(detailsView);
            detailsView.validateTitle();
        }
    }
}
