/*
 * Handles the booking list response for BookingListActivity. A non-empty result replaces the
 * adapter's contents, copies the counts and the cache flag into it and shows the list; an empty or
 * null list shows the no-results view instead. Errors open a dialog, and every path ends by hiding
 * the progress indicator.
 */
package com.bridetia.core.booking;

import android.view.View;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.booking.BookingListResponse.Booking;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.util.net.ResponseListener;

final class BookingListCallback implements ResponseListener {

	final BookingListActivity activity;

	BookingListCallback(BookingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object response, boolean isCached) {
		BookingListResponse bookingList = (BookingListResponse) response;
		if (bookingList.bookings != null && bookingList.bookings.size() > 0) {
			// retrieve cache max age
			BookingListLoader loader = new BookingListLoader(activity.context);
			activity.cachedVersion = loader.getCacheMaxAge();
			// The adapter is cleared first, so a repeated result replaces the rows rather than
			// appending to them.
			activity.adapter.clear();
			for (Booking booking : bookingList.bookings) {
				activity.adapter.add(booking);
			}
			// These are set before notifyDataSetChanged so that header ids, header counts and the
			// message row use the new values on redraw.
			activity.adapter.futureCount = bookingList.futureCount;
			activity.adapter.pastCount = bookingList.pastCount;
			activity.adapter.cached = isCached;
			activity.adapter.notifyDataSetChanged();
			// show list view
			activity.listView.setVisibility(View.VISIBLE);
			activity.noResultsView.setVisibility(View.GONE);
			// track bookings loaded
			BookingListActivity.trackBookingsViewed(activity, bookingList.futureCount + bookingList.pastCount, bookingList.bookings.size());
		}
		else {
			// show no results view
			activity.listView.setVisibility(View.GONE);
			activity.noResultsView.setVisibility(View.VISIBLE);
		}
		activity.hideProgress();
	}

	@Override
	public void onError(Throwable error) {
		DebugLog.logCallerForced();
		boolean alreadyShown = false;
		// Server error responses get the list-specific title and message; any other error goes to
		// the generic error display.
		if (error instanceof ErrorResponseException) {
			ErrorDialogs.showDialog(activity, true, R.string.booking_list_error_title, R.string.booking_list_error_message);
			alreadyShown = true;
		}
		if (!alreadyShown) {
			ErrorDialogs.showError(activity, true, error);
		}
		activity.hideProgress();
	}

}
