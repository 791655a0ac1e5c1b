package com.bridetia.core.hotel;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.hotel.room.RoomsRequest;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.session.SettingPrefs;
import com.bridetia.core.util.net.ResponseListener;

//==================================================================================================
// Network callbacks
//==================================================================================================

final class HotelDetailsCallback implements ResponseListener {
  final HotelDetailsActivity activity;

  HotelDetailsCallback(final HotelDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onResult(final Object responseObject, final boolean fromCache) {
    final HotelResponse response = (HotelResponse) responseObject;
    // The branch below reads activity.hotelResponse and activity.priceState rather than the local
    // response.
    activity.showHotel(response);

    // If all info is present show it. Otherwise request more info.
    if (activity.hasPriceOrFullHotel()) {
      // Price or full state can already be known here, because the rooms request may have
      // completed first.
      if (!activity.hotelFull) {
        // Only update price details if we have enough info. Otherwise just fill in blanks.
        activity.showPrice(activity.hotelResponse,
            activity.searchCriteria.nights, activity.priceState);
      } else {
        // If the hotel is full, show that.
        activity.showFullHotel(activity.hotelResponse);
      }

      activity.trackHotelView(activity.hotelResponse, activity.priceState);
    } else {
      // The rooms request needs hotelResponse.id, so it is only built here. RoomsCallback then
      // sets the price or the full state.
      activity.roomsRequest = new RoomsRequest(activity.context, activity.hotelResponse.id,
          activity.searchCriteria, SettingPrefs.getCurrencyCode(activity.context));
      activity.networkManager.enqueue(activity.roomsRequest, activity.roomsCallback);

      // Show the collapsed search criteria pane.
      activity.setSearchCriteriaVisible(false);
    }
  }

  @Override
  public final void onError(final Throwable throwable) {
    new StringBuilder("Error getting hotel details: ").append(activity.hotelId);
    DebugLog.logCallerForced();
    boolean handledError = false;

    // If it's an error from the server that we can handle with a sensible message, show
    // that. Otherwise show a generic message.
    if (throwable instanceof ErrorResponseException) {
      // Every error here passes true, whereas RoomsCallback passes true only when nothing has been
      // shown yet.
      ErrorDialogs.showDialog(activity, true, R.string.hotel_details_error_title,
          R.string.hotel_details_error_message);
      handledError = true;
    }

    // handledError ensures exactly one dialog is shown per error.
    if (!handledError) {
      ErrorDialogs.showError(activity, true, throwable);
    }

    // Update UI when request finish.
    activity.setProgressVisible(false);
  }
}
