package com.bridetia.core.booking.payment;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class CardNumberFocusListener implements FormFeedbackListener {

  final CardDetailsActivity activity;

  CardNumberFocusListener(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onValidityChanged(final boolean isValid) {
    // An invalid card section with no input in any field has its error state and message cleared,
    // so an untouched section shows no error.
    if (!isValid) {
      int fieldsWithInput = FormFieldUtils.countFilledFormFields(activity.cardLayout);
      if (fieldsWithInput == 0) {
        activity.cardLayout.setError(false);
        CardDetailsActivity.setGroupVisible(activity.cardErrorGroup, false);
      }
    }
  }
}
