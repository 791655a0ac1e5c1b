package com.bridetia.core.booking.payment;

import android.view.View;

import com.bridetia.core.util.KeyboardUtils;

/**
 * Hides the keyboard and, if the entered payment details are valid, requests a session token.
 */
final class CardDetailsClickListener implements View.OnClickListener {

    final CardDetailsActivity activity;

    CardDetailsClickListener(final CardDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // The keyboard is hidden on every click, even when the entered details fail validation.
        KeyboardUtils.hideKeyboard(activity, activity.cardNumberField);
        if (CardDetailsActivity.validateForm(activity)) {
            CardDetailsActivity.setBlocking(activity, true);
            // The session token request is sent only after validation passes; the form changes are
            // tracked after it.
            activity.networkManager.enqueue(activity.sessionTokenCallback, activity.sessionTokenListener);
            CardDetailsActivity.trackFormChanges(activity);
        }
    }
}
