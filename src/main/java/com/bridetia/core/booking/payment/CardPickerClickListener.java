package com.bridetia.core.booking.payment;

import android.content.DialogInterface;

/**
 * Handles a choice in the card type dialog by moving focus to the card number field and passing
 * the adapter item at the chosen position to selectCard.
 */
final class CardPickerClickListener implements DialogInterface.OnClickListener {

  final CardDetailsActivity activity;
  final CardDetailsActivity.CardTypeAdapter adapter;

  CardPickerClickListener(final CardDetailsActivity activity,
      final CardDetailsActivity.CardTypeAdapter adapter) {
    this.activity = activity;
    this.adapter = adapter;
  }

  @Override public final void onClick(final DialogInterface dialog, final int which) {
    activity.cardNumberField.requestFocus();
    // The dialog position is used directly as the adapter index.
    int matchingItemIndex = which;
    CardDetailsActivity.selectCard(activity, adapter.getItem(matchingItemIndex));
  }
}
