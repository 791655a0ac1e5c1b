package com.bridetia.core.booking.contact;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class CountryFieldValidator
    implements FormFeedbackListener
{
    final ContactDetailsActivity activity;

    CountryFieldValidator(ContactDetailsActivity contactdetailsactivity)
    {
        this.activity = contactdetailsactivity;
    }

    @Override
    public final void onValidityChanged(boolean flag)
    {
        // Hides the booking type error only when a field turns invalid and bookingTypeLayout has no filled
        // fields.
        if (!flag && FormFieldUtils.countFilledFormFields(activity.bookingTypeLayout) == 0)
            activity.setBookingTypeErrorVisible(false);
    }
}
