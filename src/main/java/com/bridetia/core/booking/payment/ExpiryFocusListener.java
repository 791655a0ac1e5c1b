package com.bridetia.core.booking.payment;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class ExpiryFocusListener implements FormFeedbackListener {

  final CardDetailsActivity activity;

  ExpiryFocusListener(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onErrorChanged(final boolean error) {
    // Acts on the billing address section: when a field leaves its error state and no field of the
    // section is in error, its error state and message are cleared.
    if (!error) {
      int fieldsInError = FormFieldUtils.countFormFieldsInError(activity.billingAddressLayout);
      if (fieldsInError == 0) {
        activity.billingAddressLayout.setError(false);
        CardDetailsActivity.setGroupVisible(activity.billingAddressErrorGroup, false);
      }
    }
  }
}
