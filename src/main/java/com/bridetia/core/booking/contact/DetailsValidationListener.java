package com.bridetia.core.booking.contact;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class DetailsValidationListener implements FormFeedbackListener
{
    final BookingRoomDetailsView detailsView;

    DetailsValidationListener(BookingRoomDetailsView bookingroomdetailsview)
    {
        this.detailsView = bookingroomdetailsview;
    }

    @Override
    public final void onValidityChanged(boolean flag)
    {
        // Acts only when a field turns invalid while titleLayout has no filled fields; a partly
        // filled group is left untouched here.
        if (!flag && FormFieldUtils.countFilledFormFields(detailsView.titleLayout) == 0)
        {
            detailsView.titleLayout.setError(false);
            detailsView.setBedTypeErrorMessageVisible(false);
            detailsView.setGuestDetailsErrorMessageVisible(false);
        }
    }
}
