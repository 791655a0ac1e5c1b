/*
 * Opens the details screen for a tapped favourite, after recording an analytics event tagged with
 * the current screen.
 */
package com.bridetia.core.favourites;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.hotel.HotelDetailsActivity;

/**
 * Listener implementation that launches the hotel details activity for the selected entry.
 */
final class FavouriteItemClickListener implements AdapterView.OnItemClickListener {
	final FavouritesListActivity activity;

	FavouriteItemClickListener(FavouritesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the list's adapter holding FavouriteDetailsResult entries, which is how
		// FavouritesListActivity sets it up.
		FavouriteDetailsResponse.FavouriteDetailsResult favourite = (FavouriteDetailsResponse.FavouriteDetailsResult) parent.getItemAtPosition(position);

		AnalyticsEventBuilder analyticsBuilder = new AnalyticsEventBuilder()
				 .add("screen", AnalyticsTracker.getCurrentScreen(this.activity.context));

		AnalyticsTracker.trackEvent(
			 this.activity.context,
			 "favourites",
			 "show_hotel_details",
			 analyticsBuilder.build());

		Intent intent = HotelDetailsActivity.createIntentWithName(activity.context, favourite.id, favourite.name);
		// Request code 1 pairs with FavouritesListActivity.onActivityResult, which opens the
		// booking list when the details screen returns result code 1.
		activity.startActivityForResult(intent, 1);
	}
}
