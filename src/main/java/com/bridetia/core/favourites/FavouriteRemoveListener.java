/*
 * Reacts to swipe actions on the favourites list: a removal is handed to FavouritesManager, and
 * both removal and undo are recorded as analytics events for the current screen.
 */
package com.bridetia.core.favourites;

import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.favourites.FavouriteDetailsResponse.FavouriteDetailsResult;
import com.bridetia.core.widget.list.SwipeToDeleteAdapter;

final class FavouriteRemoveListener implements SwipeToDeleteAdapter.ActionListener {
	final FavouritesListActivity activity;

	FavouriteRemoveListener(FavouritesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onUndo() {
		AnalyticsTracker.trackEvent(this.activity.context, "favourites", "undo_remove_favourite",
				new AnalyticsEventBuilder().add("screen", AnalyticsTracker.getCurrentScreen(this.activity.context)).build());
	}

	@Override
	public final void onRemove(Object selectedItem) {
		FavouriteDetailsResult favourite = (FavouriteDetailsResult) selectedItem;
		// A null listener means no callback follows. The manager drops the id from stored
		// preferences and from its in-memory list at once, before the server replies, and re-adds
		// the id if the delete fails with anything other than 404.
		FavouritesManager.getInstance(this.activity.context).removeFavourite(this.activity.networkManager, favourite.id, null);

		AnalyticsTracker.trackEvent(this.activity.context, "favourites", "remove_favourite",
				new AnalyticsEventBuilder().add("screen", AnalyticsTracker.getCurrentScreen(this.activity.context)).build());
	}
}
