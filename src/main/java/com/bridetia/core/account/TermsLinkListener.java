/*
 * Opens the terms and conditions screen, with navigation hidden, when a link in the registration
 * form's terms text is tapped. The tapped url is ignored.
 */
package com.bridetia.core.account;

import com.bridetia.core.legal.TermsAndConditionsActivity;
import com.bridetia.core.widget.LinkTouchMovementMethod;

final class TermsLinkListener implements LinkTouchMovementMethod.LinkClickListener {
    final RegisterActivity activity;

    TermsLinkListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override public final void onLinkClick(String url) {
        activity.startActivity(TermsAndConditionsActivity.createIntent(activity.context, TermsAndConditionsActivity.NavigationVisibility.NOT_SHOWN));
    }
}
