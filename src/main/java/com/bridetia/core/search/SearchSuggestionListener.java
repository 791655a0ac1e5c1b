/*
 * Acts on the suggestion list. Selecting a recent search or an autocomplete suggestion goes to the
 * matching activity method. Deleting a recent search removes it from history, saves, notifies and
 * logs its position. A current-location click starts a location search, and touching the list
 * hides the keyboard.
 */
package com.bridetia.core.search;

import android.content.Context;

import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.search.recent.HistoricSearchQuery;
import com.bridetia.core.search.recent.RecentSearchHistory;
import com.bridetia.core.session.SearchPrefs;
import com.bridetia.core.util.KeyboardUtils;

final class SearchSuggestionListener implements SearchSuggestionView.SuggestionActionListener {
	final HomeActivity activity;

	SearchSuggestionListener(HomeActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onSuggestionSelected(ContextTextProvider item) {
		// Items are dispatched by type, and an item of neither type is ignored.
		if (item instanceof HistoricSearchQuery) {
			HomeActivity.selectHistoricSearch(activity, (HistoricSearchQuery)item);
		}

		if (item instanceof AutocompleteResponse.AutocompleteSuggestion) {
			HomeActivity.selectSuggestion(activity, (AutocompleteResponse.AutocompleteSuggestion)item);
		}
	}

	@Override
	public final void onSuggestionDeleted(ContextTextProvider item) {
		if (item instanceof HistoricSearchQuery) {
			// Position of the recent search before it is removed.
			int position = activity.recentSearches.getQueries().indexOf(item);

			RecentSearchHistory searchHistory = activity.recentSearches;
			Context context = activity.context;
			HistoricSearchQuery query = (HistoricSearchQuery)item;
			// Saving and notifying happen only when remove actually found the item.
			if (searchHistory.queries.remove(query)) {
				SearchPrefs.saveRecentSearches(context, searchHistory.queries);
				searchHistory.notifyListener();
			}

			// Track the recent delete event.
			AnalyticsTracker.trackEvent(activity.context, "search_recent", "search_recent_deleted",
				new AnalyticsEventBuilder().put("position", Integer.valueOf(position)).build(), Long.valueOf(position));
		}
	}

	@Override
	public final void onCurrentLocationClicked() {
		HomeActivity.searchCurrentLocation(activity);
	}

	@Override
	public final void onSuggestionsTouched() {
		KeyboardUtils.hideKeyboard(activity, activity.searchSuggestionView);
	}
}
