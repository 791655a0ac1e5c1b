/*
 * Handles keys for the terms dialog. The back key finishes the onboarding activity and consumes
 * the event. Every other key returns false, so the dialog handles it in the normal way.
 */
package com.bridetia.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class TermsDialogKeyListener
        implements DialogInterface.OnKeyListener {

    private final TermsDialogFragment dialogFragment;


    TermsDialogKeyListener(TermsDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }


    @Override  // implements DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back button finishes the activity instead of dismissing
            // the dialog.
            dialogFragment.activity.finish();
            return true;
        }
        return false;
    }
}
