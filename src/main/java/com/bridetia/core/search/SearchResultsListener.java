/*
 * Opens hotel details for a tapped search result with request code 2. It then logs a
 * hotel_selected event tagged with the result's offer type.
 */
package com.bridetia.core.search;

import android.content.Intent;

import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.hotel.HotelDetailsActivity;

final class SearchResultsListener implements SearchResultsView.ResultClickListener {
	final HomeActivity activity;

	SearchResultsListener(HomeActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onResultClick(SearchResponse.Result result) {
		Intent intent = HotelDetailsActivity.createIntentFromResult(activity.context, result);
		activity.startActivityForResult(intent, 2);

		// Track the hotel selection event.
		String offerType = "none";
		if (result.isClosedUserGroupOffer) {
			offerType = "mobile_cug";
		} else if (result.isOffer) {
			offerType = "offer";
		}

		AnalyticsTracker.trackEvent(activity.context, "search_results", "hotel_selected",
			new AnalyticsEventBuilder().put("offer_type", offerType).build());
	}
}
