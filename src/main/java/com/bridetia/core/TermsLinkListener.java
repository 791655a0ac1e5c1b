/*
 * Handles a tap on a link inside the terms text. The tapped URL is ignored, and the hosting
 * activity starts TermsAndConditionsActivity's acceptance intent for a result with request code 1.
 */
package com.bridetia.core;

import android.content.Intent;

import com.bridetia.core.legal.TermsAndConditionsActivity;
import com.bridetia.core.widget.LinkTouchMovementMethod;

final class TermsLinkListener
        implements LinkTouchMovementMethod.LinkClickListener {

    private final TermsDialogFragment dialogFragment;


    TermsLinkListener(TermsDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }


    @Override  // implements LinkTouchMovementMethod.LinkClickListener
    public final void onLinkClick(String url) {
        Intent intent = TermsAndConditionsActivity.createAcceptanceIntent(
                dialogFragment.activity.context);
        dialogFragment.getActivity().startActivityForResult(intent, 1);
    }
}
