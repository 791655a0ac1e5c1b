/*
 * Handles the rooms list response for RoomsListActivity. A result's available rooms are appended
 * to the activity's adapter, which is then sorted matching-first and refreshed. The price header
 * then takes the first room's price breakdown, and the content is shown. If the adapter ends up
 * empty, or the request fails with ErrorResponseException, the hotel-details error dialog appears.
 * Other failures go to ErrorDialogs.showError, and the progress is hidden on any error.
 */
package com.bridetia.core.hotel.room;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.util.net.ResponseListener;

final class RoomsListCallback implements ResponseListener {
    RoomsListCallback(RoomsListActivity roomsListActivity) {
        this.activity = roomsListActivity;
    }
    @Override
    public final void onError(Throwable throwable) {
        (new StringBuilder("Error getting rooms list: ")).append(activity.hotel.id);
        DebugLog.logCallerForced();
        boolean handled = false;
        // An ErrorResponseException gets the hotel-details error dialog, and other failures go to
        // showError. The progress is hidden either way.
        if (throwable instanceof ErrorResponseException) {
            ErrorDialogs.showDialog(activity, true, R.string.hotel_details_error_title, R.string.hotel_details_error_message);
            handled = true;
        }
        if (handled == false) {
            ErrorDialogs.showError(activity, true, throwable);
        }
        RoomsListActivity.hideProgress(activity);
    }
    @Override
    public final void onResult(Object result, boolean fromCache) {
        RoomsResponse roomsResponse = (RoomsResponse) result;
        // A null or empty rooms list adds nothing, and rooms failing isAvailable are dropped, so
        // this result contributes only available rooms.
        if (roomsResponse.rooms != null && !roomsResponse.rooms.isEmpty()) {
            for(RoomsResponse.Room room : roomsResponse.rooms) {
                if (room.isAvailable()) {
                    activity.adapter.add(room);
                }
            }

        }
        // The count includes anything already in the adapter, since this method appends without
        // clearing it.
        if (activity.adapter.getCount() > 0) {
            activity.adapter.sort(new RoomCriteriaComparator(activity.criteria));
            activity.adapter.notifyDataSetChanged();
            // Sorting first matters: item 0 is then a matching room if one exists, lowest by
            // comparePriceTo within its group, and its price feeds the header.
            RoomsResponse.Room room1 = (RoomsResponse.Room) activity.adapter.getItem(0);
            activity.priceInfoHeader.updatePrice(activity.criteria.nights, room1.priceBreakdown);
            RoomsListActivity.showContent(activity);
        } else {
            ErrorDialogs.showDialog(activity, true, R.string.hotel_details_error_title, R.string.hotel_details_error_message);
        }
    }
    final RoomsListActivity activity;
}
