package com.bridetia.core.booking.payment;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class CardNumberFocusListener implements FormFeedbackListener {

  final CardDetailsActivity activity;

  CardNumberFocusListener(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onErrorChanged(final boolean error) {
    // When a field leaves its error state and no field of the card section is in error, the
    // section's error state and message are cleared.
    if (!error) {
      int fieldsInError = FormFieldUtils.countFormFieldsInError(activity.cardLayout);
      if (fieldsInError == 0) {
        activity.cardLayout.setError(false);
        CardDetailsActivity.setGroupVisible(activity.cardErrorGroup, false);
      }
    }
  }
}
