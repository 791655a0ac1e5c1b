package com.bridetia.core.booking.payment;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {

  final CardDetailsActivity activity;

  SubmitClickListener(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  /**
   * The card picker opens only when no field error is visible.
   */
  @Override public final void onClick(final View v) {
    if (!activity.isAnyErrorsVisible()) {
      activity.showPickerDialog(activity.cards);
    }
  }
}
