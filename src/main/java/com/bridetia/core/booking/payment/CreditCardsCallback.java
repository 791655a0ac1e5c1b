/*
 * Handles the list of credit cards accepted for the hotel. The cards are handed to the activity, a
 * failure shows a dialog, and the progress indicator is hidden in both paths.
 */
package com.bridetia.core.booking.payment;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.util.net.ResponseListener;

final class CreditCardsCallback implements ResponseListener {

  final CardDetailsActivity activity;

  CreditCardsCallback(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onResult(final Object response, final boolean isCached) {
    CreditCardsResponse ccr = (CreditCardsResponse) response;
    CardDetailsActivity.onCardsLoaded(activity, ccr.creditCards);
    activity.setProgressVisible(false);
  }

  @Override
  public final void onError(final Throwable e) {
    DebugLog.logCallerForced();
    boolean isErrorHandled = false;

    // A server error response gets a fixed booking process dialog, while any other exception is
    // described by showError.
    if (e instanceof ErrorResponseException) {
      ErrorDialogs.showDialog(activity, true, R.string.booking_process_error_title,
          R.string.booking_process_error_message);
      isErrorHandled = true;
    }

    if (!isErrorHandled) {
      ErrorDialogs.showError(activity, true, e);
    }

    // Runs after either dialog, so the progress is hidden for every error type.
    activity.setProgressVisible(false);
  }
}
