package com.bridetia.core.booking.payment;

import android.content.Context;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.booking.BookingRequest;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.session.SearchPrefs;
import com.bridetia.core.session.SettingPrefs;
import com.bridetia.core.util.net.ResponseListener;

/**
 * Handles the card tokenisation reply. A token reply is combined with the collected form, stored
 * search criteria, the currency setting and the activity's enquiry, hotel and basket into a
 * BookingRequest, which is enqueued with the booking listener. A failure shows an inline card
 * number error or a dialog, lifts the blocking state and records an analytics event.
 */
final class CardTokenCallback implements ResponseListener {

  final CardDetailsActivity activity;

  CardTokenCallback(final CardDetailsActivity activity) {
    this.activity = activity;
  }

  @Override public final void onResult(final Object response, final boolean isCached) {

    CardTokenResponse ccr = (CardTokenResponse) response;

    CardDetailsForm paymentDetails = activity.collectPaymentDetails();

    Context context = activity.context;
    SearchCriteria searchCriteria = SearchPrefs.getSearchCriteria(context);

    String currency = SettingPrefs.getCurrencyCode(context);
    BookingRequest request = new BookingRequest(context, searchCriteria, currency, activity.enquiry,
        activity.hotel.id, activity.basket, paymentDetails, ccr);

    activity.networkManager.enqueue(request, activity.bookingListener);
  }

  @Override
  public final void onError(final Throwable e) {
    DebugLog.logCallerForced();
    boolean isErrorHandled = false;

    if (e instanceof CardErrorException) {
      CardErrorException cee = (CardErrorException) e;
      // The card number check comes first, so it wins when several codes match; it is the only
      // case shown inline rather than in a dialog.
      if (cee.hasMatchingError(CardErrorException.ErrorCode.CARD_NUMBER)) {
        activity.cardNumberField.setError(true);
        activity.showBillingError(activity.cardErrorGroup, activity.cardErrorView,
            activity.getString(R.string.booking_submit_error_ipg_card_number));
      } else if (cee.hasMatchingError(CardErrorException.ErrorCode.SERVER)) {
        ErrorDialogs.showDialog(activity, false, R.string.error_general_title,
            R.string.booking_submit_error_ipg_server);
      } else {
        ErrorDialogs.showDialog(activity, false, R.string.error_general_title,
            R.string.booking_submit_error_ipg_general);
      }
      isErrorHandled = true;
    }

    // For other exceptions a general dialog appears only when checkNetworkOrShowError returns
    // false; a true result skips the dialog.
    if (!isErrorHandled && !ErrorDialogs.checkNetworkOrShowError(activity)) {
      ErrorDialogs.showDialog(activity, false, R.string.error_general_title,
          R.string.booking_submit_error_general);
    }

    CardDetailsActivity.setBlocking(activity, false);

    if (e instanceof CardErrorException) {
      // Card errors are tracked with their joined error codes and a fixed value of 200.
      AnalyticsTracker.trackEvent(activity.context, "booking_error", "server_card_token_error",
          AnalyticsTracker.joinList(((CardErrorException) e).errorCodes), 200L);
    } else {
      CardDetailsActivity.trackBookingError(activity, "client_card_token_error", e);
    }
  }
}
