/*
 * Handles the negative button of the terms dialog. It records a decline from "T&C_banner",
 * dismisses the dialog and finishes the onboarding activity, and it writes no acceptance flag.
 */
package com.bridetia.core;

import android.content.DialogInterface;

import com.bridetia.core.legal.TermsAnalytics;

final class TermsDeclineListener implements DialogInterface.OnClickListener {

    private final TermsDialogFragment dialogFragment;


    TermsDeclineListener(TermsDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }


    @Override  // implements DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        TermsAnalytics.trackDecline(dialogFragment.activity.context, "T&C_banner");
        dialogFragment.dismiss();
        dialogFragment.activity.finish();
    }
}
