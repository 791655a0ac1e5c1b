package com.bridetia.core.booking.payment;

import android.content.Intent;
import android.view.View;

import io.card.payment.CardIOActivity;

final class CardScannerClickListener implements View.OnClickListener {

  final CardDetailsActivity activity;

  CardScannerClickListener(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  /**
   * Starts the card scanner; its result returns to the activity with request code 3.
   */
  @Override
  public final void onClick(final View v) {
    Intent intent = new Intent(activity, CardIOActivity.class);
    activity.startActivityForResult(intent, 3);
  }
}
