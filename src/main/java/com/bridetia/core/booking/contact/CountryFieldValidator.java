package com.bridetia.core.booking.contact;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class CountryFieldValidator
    implements FormFeedbackListener
{
    final ContactDetailsActivity activity;

    CountryFieldValidator(ContactDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onErrorChanged(boolean error)
    {
        // Hides the booking type error only when a field leaves its error state and no field of
        // bookingTypeLayout is in error.
        if (!error && FormFieldUtils.countFormFieldsInError(activity.bookingTypeLayout) == 0)
            activity.setBookingTypeErrorVisible(false);
    }
}
