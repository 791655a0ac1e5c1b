/*
 * Accept button handler: records the accept event, stores acceptance in settings, then finishes
 * the activity with result code 3, which is distinct from the decline code.
 */
package com.bridetia.core.legal;

import android.view.View;

import com.bridetia.core.session.SettingPrefs;

final class AcceptClickListener implements View.OnClickListener {

    final TermsAndConditionsActivity activity;

    AcceptClickListener(TermsAndConditionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TermsAnalytics.trackAccept(activity.context, "Full_T&C");
        SettingPrefs.markLenovoTermsAccepted(activity.context);
        activity.setResult(3, null);
        activity.finish();
    }
}
