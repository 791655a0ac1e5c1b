package com.bridetia.core.hotel;

import com.asiarooms.R;
import com.bridetia.core.hotel.room.RoomsResponse;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.session.SearchPrefs;
import com.bridetia.core.util.net.ResponseListener;

final class RoomsCallback implements ResponseListener {
  final HotelDetailsActivity activity;

  RoomsCallback(final HotelDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onResult(final Object responseObject, final boolean fromCache) {
    RoomsResponse response = (RoomsResponse) responseObject;

    // Get the details of the cheapest room.
    final RoomsResponse.Room cheapestRoom =
        response.getCheapestAvailableRoom(activity.searchCriteria);

    // Read before hotelFull and priceState are overwritten below, so it reflects what was shown
    // before this response.
    final boolean hadHotelDetails = activity.hasPriceOrFullHotel();

    // The hotel is full when no room is available.
    activity.hotelFull = cheapestRoom == null;

    if (!activity.hotelFull) {
      activity.priceState = new HotelDetailsActivity.PriceState
          (cheapestRoom.priceBreakdown, cheapestRoom.isSpecialOffer(),
              cheapestRoom.isClosedUserGroupOffer());

      // Update fake footer price.
      activity.showPrice(activity.hotelResponse,
          activity.searchCriteria.nights, activity.priceState);
    } else {
      // Cleared so a price from earlier criteria is not kept for a full hotel.
      activity.priceState = null;

      // If the hotel there is no availability, show that.
      activity.showFullHotel(activity.hotelResponse);
    }

    // If price details were missing, show all hotel details. Otherwise only partially update
    // them.
    if (!hadHotelDetails) {
      activity.trackHotelView(activity.hotelResponse, activity.priceState);
    } else {
      activity.trackCriteriaUpdated(activity.hotelFull);
    }

    // Update saved search criteria.
    SearchPrefs.saveSearchCriteria(activity.context, activity.searchCriteria);

    activity.onRoomsRequestFinished();
  }

  @Override
  public final void onError(final Throwable throwable) {
    // The failure is critical if neither a price nor the full state has been shown yet.
    final boolean criticalFailure = !activity.hasPriceOrFullHotel();

    // If it's an error from the server that we can handle with a sensible message, show
    // that. Otherwise show a generic message.
    if (throwable instanceof ErrorResponseException) {
      ErrorDialogs.showDialog(activity, criticalFailure, R.string.hotel_details_error_title,
          R.string.hotel_details_error_message);
    } else {
      ErrorDialogs.showError(activity, criticalFailure, throwable);
    }

    // Revert to known good search criteria
    activity.searchCriteria = SearchPrefs.getSearchCriteria(activity.context);
    // The view and header are reset too, so the displayed criteria match the restored ones.
    activity.searchCriteriaView.setSearchCriteria(activity.searchCriteria);
    activity.updateTitle(activity.hotelName, activity.searchCriteria);

    activity.onRoomsRequestFinished();
  }
}
