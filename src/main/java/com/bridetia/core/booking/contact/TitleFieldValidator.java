package com.bridetia.core.booking.contact;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class TitleFieldValidator
    implements FormFeedbackListener
{
    final ContactDetailsActivity activity;

    TitleFieldValidator(ContactDetailsActivity contactdetailsactivity)
    {
        this.activity = contactdetailsactivity;
    }

    @Override
    public final void onValidityChanged(boolean flag)
    {
        // Acts only when a field turns invalid and yourDetailsLayout has no filled fields. Its
        // error is cleared before setContactErrorVisible.
        if (!flag && FormFieldUtils.countFilledFormFields(activity.yourDetailsLayout) == 0)
        {
            activity.yourDetailsLayout.setError(false);
            activity.setContactErrorVisible(false);
        }
    }
}
