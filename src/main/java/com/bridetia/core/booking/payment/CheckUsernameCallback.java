/*
 * Moves on to booking confirmation whatever the username check returns: false only when the error
 * carries code 2004, true for success and every other error.
 */
package com.bridetia.core.booking.payment;

import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.util.net.ResponseListener;

final class CheckUsernameCallback implements ResponseListener {

  final CardDetailsActivity activity;

  CheckUsernameCallback(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onResult(final Object response, final boolean isCached) {
    activity.startBookingConfirmation(true);
  }

  @Override public final void onError(final Throwable e) {
    // Records whether the 2004 case already started the next page, so it is not started twice.
    boolean startNextPage = false;

    if (e instanceof ErrorResponseException) {
      ErrorResponseException errorException = (ErrorResponseException) e;

      if (errorException.hasErrorCode(2004)) {
        startNextPage = true;
        activity.startBookingConfirmation(false);
      }
    }

    if (!startNextPage) {
      activity.startBookingConfirmation(true);
    }
  }
}
