/*
 * Records search analytics events through AnalyticsTracker. One method measures how a new search
 * relates to the recent history and sends an event only when some recent entry shows the same
 * text. The other reports a criteria change made from the top button on the current screen.
 */
package com.bridetia.core.search;

import android.content.Context;

import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.search.query.SearchParameter;
import com.bridetia.core.search.query.SearchQuery;
import com.bridetia.core.search.recent.HistoricSearchQuery;
import com.bridetia.core.search.recent.RecentSearchHistory;

final class SearchAnalytics {

	public static void logRepeatedSearch(Context context, SearchQuery searchQuery, RecentSearchHistory searchHistory) {
		SearchParameter parameter = searchQuery.parameter;
		// Only searches whose parameter is not yet marked as in history are examined, and a null
		// parameter skips logging altogether.
		if (parameter != null && !parameter.inHistory) {
			HistoricSearchQuery historicSearch = new HistoricSearchQuery(searchQuery);
			int duplicatesCount = 0;
			for (HistoricSearchQuery query : searchHistory.queries) {
				// Counts the history entries that isDuplicateOf reports as duplicates of this
				// search.
				if (historicSearch.isDuplicateOf(query)) {
					duplicatesCount++;
				}
			}
			int matchingCount = 0;
			String label = parameter.getLabel(context);
			for (HistoricSearchQuery query : searchHistory.queries) {
				// Separately counts the entries whose displayed text equals the parameter's label.
				if (query.getText(context).equals(label)) {
					matchingCount++;
				}
			}
			int totalCount = searchHistory.getQueries().size();
			// The event is sent only when at least one label match exists; for example, five
			// recent entries, two of them with the label and one a duplicate, give 1, 2 and 5.
			if (matchingCount > 0) {
				AnalyticsEventBuilder eventBuilder = new AnalyticsEventBuilder()
						.add("duplicate_searches", duplicatesCount)
						.add("matching_terms", matchingCount)
						.add("total_recent", totalCount);
				AnalyticsTracker.trackEvent(
						context,
						"search_recent",
						"search_recent_repeated",
						eventBuilder.build()
				);
			}
		}
	}

	public static void logCriteriaUpdate(Context context, String description) {
		AnalyticsTracker.trackEvent(
				context,
				"search",
				"update_criteria",
				new AnalyticsEventBuilder()
						.add("screen", AnalyticsTracker.getCurrentScreen(context))
						.add("button", "top")
						.add("result", description)
						.build()
		);
	}
}
