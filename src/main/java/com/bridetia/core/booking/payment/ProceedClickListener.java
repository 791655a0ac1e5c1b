package com.bridetia.core.booking.payment;

import android.view.View;

final class ProceedClickListener implements View.OnClickListener {

  final CardDetailsActivity activity;

  ProceedClickListener(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  /**
   * The country picker opens only when no other dialog is showing.
   */
  @Override public final void onClick(final View v) {
    if (!CardDetailsActivity.isDialogShowing(activity)) {
      activity.countryPicker.show();
    }
  }
}
