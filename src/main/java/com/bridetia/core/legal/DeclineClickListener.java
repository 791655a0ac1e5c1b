/*
 * Decline button handler: records the decline event and finishes with result code 2, without
 * storing anything in settings.
 */
package com.bridetia.core.legal;

import android.view.View;

final class DeclineClickListener implements View.OnClickListener {

    final TermsAndConditionsActivity activity;

    DeclineClickListener(TermsAndConditionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TermsAnalytics.trackDecline(activity.context, "Full_T&C");
        activity.setResult(2, null);
        activity.finish();
    }
}
