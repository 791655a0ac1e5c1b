/*
 * Handles the positive button of the terms dialog. It sets the terms-accepted flag in the
 * "setting" preferences, records an acceptance with the "T&C_banner" source, and dismisses the
 * dialog while leaving the activity running.
 */
package com.bridetia.core;

import android.content.DialogInterface;

import com.bridetia.core.legal.TermsAnalytics;
import com.bridetia.core.session.SettingPrefs;

final class TermsAcceptListener implements DialogInterface.OnClickListener {

    private final TermsDialogFragment dialogFragment;


    TermsAcceptListener(TermsDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }


    @Override  // implements DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        SettingPrefs.markLenovoTermsAccepted(dialogFragment.activity.context);
        TermsAnalytics.trackAccept(dialogFragment.activity.context, "T&C_banner");
        dialogFragment.dismiss();
    }
}
