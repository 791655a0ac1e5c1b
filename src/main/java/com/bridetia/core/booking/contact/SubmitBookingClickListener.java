package com.bridetia.core.booking.contact;

import android.view.View;

import com.bridetia.core.util.KeyboardUtils;

final class SubmitBookingClickListener
    implements android.view.View.OnClickListener
{
    final ContactDetailsActivity activity;

    SubmitBookingClickListener(ContactDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // The keyboard is hidden on every tap. trackContinueState, saveFormToBasket and openCardDetails run in
        // that order, and only if validateForm returns true.
        KeyboardUtils.hideKeyboard(activity, activity.scrollView);
        if (activity.validateForm())
        {
            activity.trackContinueState();
            activity.saveFormToBasket();
            activity.openCardDetails();
        }
    }
}
