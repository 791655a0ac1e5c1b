/*
 * First step of card submission: a session id reply is stored on the activity, and the card token
 * request is queued next with its reply going to the card token listener. A failure lifts the
 * blocking state, shows a general dialog unless the network check handled it, and tracks server
 * responses apart from client-side errors.
 */
package com.bridetia.core.booking.payment;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.util.net.ResponseListener;

final class SessionTokenCallback implements ResponseListener {

  final CardDetailsActivity activity;

  SessionTokenCallback(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onResult(final Object response, final boolean isCached) {
    // The session id must be stored before the card token request runs, because CardTokenRequest
    // reads sessionToken.
    activity.sessionToken = ((SessionTokenResponse) response).sessionId;
    activity.networkManager.enqueue(activity.cardTokenCallback, activity.cardTokenListener);
  }

  @Override
  public final void onError(final Throwable e) {
    DebugLog.logCallerForced();
    CardDetailsActivity.setBlocking(activity, false);
    if (!ErrorDialogs.checkNetworkOrShowError(activity)) {
      ErrorDialogs.showDialog(activity, false, R.string.error_general_title,
          R.string.booking_submit_error_general);
    }

    if (e instanceof ErrorResponseException) {
      // Server failures are tracked with their HTTP status message as label and status code as
      // value.
      AnalyticsTracker.trackEvent(activity.context, "booking_error", "server_session_token_error",
          ((ErrorResponseException) e).getStatusMessage(),
          (long) (((ErrorResponseException) e).getStatusCode()));
    } else {
      CardDetailsActivity.trackBookingError(activity, "client_session_token_error", e);
    }
  }
}
