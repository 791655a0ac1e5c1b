package com.bridetia.core.booking.payment;

import com.bridetia.core.legal.TermsAndConditionsActivity;
import com.bridetia.core.widget.LinkTouchMovementMethod;

final class TermsAcceptListener implements LinkTouchMovementMethod.LinkClickListener {

  final CardDetailsActivity activity;

  TermsAcceptListener(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  /**
   * Opens the tapped link in the terms screen with the accept controls not shown.
   */
  @Override public final void onLinkClick(final String url) {
    activity.startActivity(
        TermsAndConditionsActivity.createIntent(activity.context,
            TermsAndConditionsActivity.AcceptMode.NOT_SHOWN, url));
  }
}
