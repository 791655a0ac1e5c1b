/*
 * Handles a hotel search response. It passes the results to the header, map and list views,
 * updates the price range and records the search in recent history. It then sends analytics and
 * stores the current search as the last search. Both onResult and onError end with finishSearch,
 * so the search ends on success and on failure. The comparison with the previous search runs only
 * for page 1, and it reads the last search earlier in the method than the point where the current
 * one is written.
 */
package com.bridetia.core.search;

import android.content.Context;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.google.api.client.json.JsonGenerator;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bridetia.core.analytics.AdXUtils;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.favourites.FavouritesManager;
import com.bridetia.core.intilery.IntileryDispatcher;
import com.bridetia.core.intilery.event.IntileryEventType;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.search.query.LocationSearchParameter;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.search.query.SearchQuery;
import com.bridetia.core.search.recent.HistoricSearchQuery;
import com.bridetia.core.search.recent.RecentSearchHistory;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.session.SearchPrefs;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.util.net.NetworkServiceConnector;
import com.bridetia.core.util.net.ResponseListener;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class SearchResponseCallback implements ResponseListener {
	final HomeActivity activity;

	SearchResponseCallback(HomeActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onResult(Object response, boolean fromCache) {
		final SearchResponse searchResponse = (SearchResponse)response;

		// Pass the response on to the relevant views to render the results.
		activity.searchResultsHeaderView.setSearchQuery(activity.searchState);
		activity.searchResultsHeaderView.setHotelCount(searchResponse.meta.count);
		// Favourite ids are read once and the same set goes to both the map and the list.
		Set<Integer> favouriteHotels =
			AccountPrefs.getFavouriteHotelIds(FavouritesManager.getInstance(activity.context).context);
		activity.searchResultsMapView.onResultsLoaded(activity.searchState, searchResponse, favouriteHotels);
		activity.searchResultsListView.onResultsLoaded(activity.searchState, searchResponse, favouriteHotels);
		HomeActivity.updatePriceRange(activity, searchResponse.meta.maxPrice);

		// Only add to recent searches if meta count > 0 and the parameter is not the current location.
		RecentSearchHistory searchHistory = activity.recentSearches;
		SearchQuery query = activity.searchState;
		Context context = activity.context;

		// Empty results and current-location searches are not recorded. Otherwise the new entry
		// goes to the head, duplicates are removed, and then the list is saved and its listener
		// told, in that order.
		if (searchResponse.meta.count > 0 && !(query.parameter instanceof LocationSearchParameter)) {
			searchHistory.queries.add(0, new HistoricSearchQuery(query));
			searchHistory.removeDuplicates();
			// Saving after removeDuplicates stores the de-duplicated list.
			SearchPrefs.saveRecentSearches(context, searchHistory.queries);
			searchHistory.notifyListener();
		}

		Context analyticsContext = activity.context;
		boolean listVisible = activity.isListVisible();
		NetworkServiceConnector networkManager = activity.networkManager;
		SearchQuery searchQuery = searchResponse.searchQuery;
		// Only the first page counts as a new search, so loading later pages skips the comparison
		// and filter events.
		if (searchResponse.page == 1) {
			// Compare this search with the last saved search.
			HistoricSearchQuery lastSearch = SearchPrefs.getLastSearch(analyticsContext);
			// The location counts as changed when its label string differs; with no last search it
			// stays false.
			boolean locationChanged = lastSearch != null &&
				!searchQuery.parameter.getLabel(analyticsContext).equals(lastSearch.mParameter.getLabel(analyticsContext));
			boolean datesChanged = false;
			boolean occupancyChanged = false;
			// 1800000 ms is 30 minutes. Because the test is <=, a last search exactly 30 minutes
			// old still counts as within_30_mins.
			String lastSearchTimeDelta = lastSearch != null
				? System.currentTimeMillis() - lastSearch.mTimeCreated <= 1800000L ? "within_30_mins"
				: "greater_than_30_mins" : "no_last_search";
			// With no last search, the dates and occupancy flags stay false.
			if (lastSearch != null) {
				SearchCriteria criteria = searchQuery.criteria;
				SearchCriteria lastCriteria = lastSearch.mCriteria;
				// Dates are compared as parsed local dates, so two instants on the same day count
				// as equal.
				datesChanged = !DateFormatter.parseDate(criteria.utcDate).equals(DateFormatter.parseDate(lastCriteria.utcDate))
					|| criteria.nights != lastCriteria.nights;
				// Occupancy compares both adult and child counts.
				occupancyChanged = criteria.adults != lastCriteria.adults || criteria.children != lastCriteria.children;
			}
			AnalyticsTracker.trackEvent(analyticsContext, "search_results", "search",
				new AnalyticsEventBuilder().put("location_changed", String.valueOf(locationChanged))
					.put("dates_changed", String.valueOf(datesChanged))
					.put("occupancy_changed", String.valueOf(occupancyChanged))
					.put("last_search_time_delta", lastSearchTimeDelta).build());

			// Track the filters and sort method which differ from their defaults.
			if (!searchQuery.filter.hasNoStarFilter()) {
				// Star ratings are a boolean array indexed from 0, and index i maps to i+1 stars.
				// For example, true at indexes 1 and 2 gives [2, 3].
				List<Integer> stars = new ArrayList<>();
				for (int i = 0; i < searchQuery.filter.starRatings.length; i++) {
					if (searchQuery.filter.starRatings[i]) {
						stars.add(Integer.valueOf(i + 1));
					}
				}
				AnalyticsTracker.trackEvent(analyticsContext, "search_results", "filter_stars",
					AnalyticsTracker.joinList(stars));
			}
			if (!searchQuery.filter.hasNoPriceFilter()) {
				// The price event joins the query title with the minimum and maximum price.
				AnalyticsTracker.trackEvent(analyticsContext, "search_results", "filter_price",
					AnalyticsTracker.joinFirstThree(searchQuery.title, Integer.valueOf(searchQuery.filter.priceRangeMin),
						Integer.valueOf(searchQuery.filter.priceRangeMax)));
			}
			if (!searchQuery.filter.hasNoFacilityFilter()) {
				AnalyticsTracker.trackEvent(analyticsContext, "search_results", "filter_facilities",
					AnalyticsTracker.joinList(searchQuery.filter.facilityIds));
			}
			if (!searchQuery.filter.hasNoAccomTypeFilter()) {
				AnalyticsTracker.trackEvent(analyticsContext, "search_results", "filter_accommodation",
					AnalyticsTracker.joinList(searchQuery.filter.accomTypeIds));
			}
			if (!searchQuery.sortMethod.isDefault()) {
				AnalyticsTracker.trackEvent(analyticsContext, "search_results", "sort", searchQuery.sortMethod.analyticsKey);
			}
		}
		// AdX and Intilery tracking run for every page, not just the first.
		AdXUtils.trackSearchResults(analyticsContext, searchResponse);
		// The event type follows whether the list or the map is visible when the response arrives.
		if (listVisible) {
			IntileryDispatcher.sendHotelSearchResults(analyticsContext, networkManager, searchQuery, searchResponse.results,
				IntileryEventType.SEARCH_LIST);
		} else {
			IntileryDispatcher.sendHotelSearchResults(analyticsContext, networkManager, searchQuery, searchResponse.results,
				IntileryEventType.SEARCH_MAP);
		}

		// Save the current search as the last search.
		Context prefsContext = activity.context;
		// Built from searchState, the activity's current search, not from the query carried in the
		// response.
		HistoricSearchQuery currentSearch = new HistoricSearchQuery(activity.searchState);
		try {
			StringWriter writer = new StringWriter();
			// Serializes the search to JSON and writes it under last_search in the search
			// preferences. apply writes asynchronously.
			JsonGenerator generator = JacksonFactory.getDefaultInstance().createJsonGenerator(writer);
			generator.serialize(currentSearch);
			generator.flush();
			prefsContext.getSharedPreferences("search", 0).edit().putString("last_search", writer.toString()).apply();
		} catch (IOException e) {
			// A serialization failure is only logged; the stored last search is left as it was and
			// the search still finishes.
			DebugLog.logCallerForced();
		}

		HomeActivity.finishSearch(activity);
	}

	@Override
	public final void onError(Throwable ex) {
		// Display the error.
		DebugLog.logCallerForced();

		// -1 means no specific message was chosen. Server error responses get the search error
		// dialog, and any other error gets the generic error display.
		int messageResId = -1;
		if (ex instanceof ErrorResponseException) {
			messageResId = R.string.search_error_message;
			ErrorDialogs.showDialog(activity, false, R.string.search_error_title, messageResId);
		}

		if (messageResId < 0) {
			ErrorDialogs.showError(activity, false, ex);
		}

		HomeActivity.finishSearch(activity);
	}
}
