package com.bridetia.core.booking.payment;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class ExpiryFocusListener implements FormFeedbackListener {

  final CardDetailsActivity activity;

  ExpiryFocusListener(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onValidityChanged(final boolean isValid) {
    // Acts on the billing address section: an invalid but fully empty section has its error state
    // and message cleared.
    if (!isValid) {
      int fieldsWithInput = FormFieldUtils.countFilledFormFields(activity.billingAddressLayout);
      if (fieldsWithInput == 0) {
        activity.billingAddressLayout.setError(false);
        CardDetailsActivity.setGroupVisible(activity.billingAddressErrorGroup, false);
      }
    }
  }
}
