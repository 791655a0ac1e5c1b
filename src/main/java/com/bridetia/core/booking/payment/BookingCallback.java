/*
 * Handles the reply to the booking submission. A success stores the returned booking on the
 * activity, lifts the blocking state, syncs and then continues the flow. A failure opens the
 * booking error screen, lifts the blocking state and records an analytics event that keeps server
 * error responses apart from client-side failures.
 */
package com.bridetia.core.booking.payment;

import com.quatetia.DebugLog;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.booking.BookingErrorActivity;
import com.bridetia.core.booking.BookingResponse;
import com.bridetia.core.net.ErrorResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.util.net.ResponseListener;

final class BookingCallback implements ResponseListener {

  final CardDetailsActivity activity;

  BookingCallback(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onResult(final Object response, final boolean isCached) {
    BookingResponse br = (BookingResponse) response;

    // The booking is stored before syncBooking and continueAfterBooking are called, so both run
    // after the new reply is in place.
    activity.booking = br;
    CardDetailsActivity.setBlocking(activity, false);
    CardDetailsActivity.syncBooking(activity);
    CardDetailsActivity.continueAfterBooking(activity);
  }

  @Override
  public final void onError(final Throwable e) {
    DebugLog.logCallerForced();

    // Request code 1 identifies the error screen's result when it returns.
    activity.startActivityForResult(
        BookingErrorActivity.createIntent(activity.context, activity.enquiry), 1);
    CardDetailsActivity.setBlocking(activity, false);

    if (e instanceof ErrorResponseException) {
      ErrorResponse er = ((ErrorResponseException) e).errorResponse;
      String safeStatusMessage = null;
      if (er != null) {
        int code = er.error.code;
        String message = er.error.message;
        // For example code 1001 and message "Invalid card" give "1001, Invalid card"; with no
        // parsed error response the label stays null while the HTTP status is still tracked.
        safeStatusMessage = code + ", " + message;
      }

      AnalyticsTracker.trackEvent(activity.context, "booking_error", "server_booking_error",
          safeStatusMessage, (long) (((ErrorResponseException) e).getStatusCode()));
    } else {
      CardDetailsActivity.trackBookingError(activity, "client_booking_error", e);
    }
  }
}
