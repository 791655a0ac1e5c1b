package com.bridetia.core.booking.payment;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {

  final CardDetailsActivity activity;

  SubmitClickListener(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  /**
   * The card picker opens only when no other dialog is showing.
   */
  @Override public final void onClick(final View v) {
    if (!CardDetailsActivity.isDialogShowing(activity)) {
      CardDetailsActivity.showCardTypeDialog(activity, activity.cards);
    }
  }
}
