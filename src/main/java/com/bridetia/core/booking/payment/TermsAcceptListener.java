/*
 * Opens the terms and conditions screen for a link tapped in the terms text, passing the link so
 * the screen can go to that anchor.
 */
package com.bridetia.core.booking.payment;

import com.bridetia.core.legal.TermsAndConditionsActivity;
import com.bridetia.core.widget.LinkTouchMovementMethod;

final class TermsAcceptListener implements LinkTouchMovementMethod.LinkClickListener {

  final CardDetailsActivity activity;

  TermsAcceptListener(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  /**
   * Opens the tapped link in the terms screen with its navigation not shown.
   */
  @Override public final void onLinkClick(final String url) {
    activity.startActivity(
        TermsAndConditionsActivity.createIntentWithAnchor(activity.context,
            TermsAndConditionsActivity.NavigationVisibility.NOT_SHOWN, url));
  }
}
