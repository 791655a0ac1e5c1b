package com.bridetia.core.booking.contact;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class TitleFieldValidator
    implements FormFeedbackListener
{
    final ContactDetailsActivity activity;

    TitleFieldValidator(ContactDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onErrorChanged(boolean error)
    {
        // Acts only when a field leaves its error state and no field of yourDetailsLayout is in error. Its
        // error is cleared before setContactErrorVisible.
        if (!error && FormFieldUtils.countFormFieldsInError(activity.yourDetailsLayout) == 0)
        {
            activity.yourDetailsLayout.setError(false);
            activity.setContactErrorVisible(false);
        }
    }
}
