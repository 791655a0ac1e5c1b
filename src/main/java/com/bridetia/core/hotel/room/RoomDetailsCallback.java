/*
 * Receives the outcome of the room details request for RoomDetailsActivity. A result is cast to
 * RoomDetailsResponse and passed to showRoomDetails. An error picks one of two error dialogs, and
 * then the progress is hidden.
 */
package com.bridetia.core.hotel.room;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.util.net.ResponseListener;

final class RoomDetailsCallback implements ResponseListener {
    RoomDetailsCallback(RoomDetailsActivity roomDetailsActivity) {
        this.activity = roomDetailsActivity;
    }
    @Override
    public final void onError(Throwable throwable) {
        (new StringBuilder("Error getting room details: ")).append(activity.hotel.id).append("/").append(activity.room.id);
        DebugLog.logCallerForced();
        boolean handled = false;
        // An ErrorResponseException gets the room-details-unavailable dialog, and any other
        // failure goes to showError. The progress is hidden in both cases.
        if (throwable instanceof ErrorResponseException) {
            ErrorDialogs.showDialog(activity, true, R.string.room_details_unavailable_title, R.string.room_details_unavailable_message);
            handled = true;
        }
        if (handled == false) {
            ErrorDialogs.showError(activity, true, throwable);
        }
        RoomDetailsActivity.hideProgress(activity);
    }
    @Override
    public final void onResult(Object result, boolean fromCache) {
        // The cast relies on RoomDetailsRequest.parseResponse, which returns a RoomDetailsResponse
        // on success and throws on any non-success status instead.
        RoomDetailsActivity.showRoomDetails(activity, (RoomDetailsResponse) result);
    }
    final RoomDetailsActivity activity;
}
