/*
 * Click handler for the registration confirmation button. It chooses the screen to return to from
 * the activity's login point and passes that screen's class to finishWithResult. MY_BOOKINGS and
 * BOOKING_CONFIRMATION both lead to the booking list. Any login point not listed only logs the
 * caller and leaves the activity open.
 */
package com.bridetia.core.account;

import android.view.View;

import com.quatetia.DebugLog;
import com.bridetia.core.booking.BookingListActivity;
import com.bridetia.core.favourites.FavouritesListActivity;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.search.HomeActivity;

final class ConfirmButtonListener implements View.OnClickListener {
    final RegisterConfirmationActivity activity;

    ConfirmButtonListener(RegisterConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        // RegisterConfirmationActivity attaches this listener only after onCreate has checked that
        // loginPoint is not null.
        switch (activity.loginPoint) {
            case MY_BOOKINGS:
            case BOOKING_CONFIRMATION:
                activity.finishWithResult(BookingListActivity.class);
                break;

            case MY_ACCOUNT:
                activity.finishWithResult(AccountActivity.class);
                break;

            case FAVOURITES:
                activity.finishWithResult(FavouritesListActivity.class);
                break;

            case REGISTRATION_PROMOTION:
                activity.finishWithResult(HomeActivity.class);
                break;

            case HOTEL_DETAILS_ADD_FAVOURITE:
                activity.finishWithResult(HotelDetailsActivity.class);
                break;

            default:
                new StringBuilder("Unsupported login point: ").append(activity.loginPoint);
                DebugLog.logCaller();
                break;
        }
    }
}
