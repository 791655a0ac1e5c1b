/*
 * Connects the search criteria pane to the activity. Edits in progress only refresh the title; a
 * confirmed search replaces the criteria and enqueues a fresh RoomsRequest only when they differ,
 * then closes the pane. Stay dates open a picker with request code 1.
 */
package com.bridetia.core.hotel;

import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.hotel.room.RoomsRequest;
import com.bridetia.core.search.criteria.SearchCriteriaView;
import com.bridetia.core.search.criteria.StayDatesActivity;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.session.SettingPrefs;
import com.bridetia.core.util.DateFormatter;

import org.joda.time.LocalDate;

final class SearchCriteriaCallbacks implements SearchCriteriaView.SearchCriteriaListener {
  final HotelDetailsActivity activity;

  SearchCriteriaCallbacks(final HotelDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCriteriaUpdated(final SearchCriteria searchCriteria) {
    // Show current criteria and update the fake footer accordingly.
    activity.updateTitle(activity.hotelName, searchCriteria);
  }

  @Override
  public final void onSearchConfirmed(final SearchCriteria searchCriteria) {
    // If the criteria has changed we retrieve new results.
    if (!activity.searchCriteria.isSameAs(searchCriteria)) {
      // Outstanding requests are cancelled before the criteria are swapped and the new rooms
      // request is queued.
      activity.cancelRequests();
      activity.searchCriteria = searchCriteria;
      activity.roomsRequest = new RoomsRequest(activity.context, activity.hotelResponse.id,
          activity.searchCriteria, SettingPrefs.getCurrencyCode(activity.context));
      activity.networkManager.enqueue(activity.roomsRequest, activity.roomsCallback);
    }

    activity.setSearchCriteriaVisible(false);

    // Track updated event.
    // TODO: We might not want to track doing same search twice in a row.
    if (activity.updateButton != null) {
      // updateButton is set to top or bottom by the toggle and bottom listeners; while it is null,
      // no event is sent.
      AnalyticsTracker.trackEvent(activity.context, "search",
          "update_criteria",
          activity.screenAnalyticsData().put("button", activity.updateButton).put("result",
              "success").build());
    }
  }

  @Override
  public final void onStayDatesClicked(final SearchCriteria searchCriteria) {
    // utcDate is parsed to a LocalDate so the picker opens on the current start date with the
    // current night count.
    final LocalDate date = DateFormatter.parseDate(searchCriteria.utcDate);
    activity.startActivityForResult(
        StayDatesActivity.createIntent(activity.context, date, searchCriteria.nights), 1);
  }
}
