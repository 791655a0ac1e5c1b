/*
 * Shows the user's bookings in a list with sticky section headers, fetching them through the
 * network queue on resume whenever the cached list's version has changed. onCreate must run before
 * onResume, because it builds the list, adapter and no-results view that onResume hides while a
 * request is pending. The response goes to the BookingListCallback held in responseListener, and
 * taps on rows go to a BookingSelectionListener. The two static helpers send "my_bookings"
 * analytics events, each tagged "cached" or "live" from the adapter's cached flag.
 */
package com.bridetia.core.booking;

import android.os.Bundle;
import android.view.View;

import com.asiarooms.R;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.navigation.NavigationItem;
import com.bridetia.core.util.net.ResponseListener;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Stays usable with no intent extras, since nothing is read from the launching intent.
 */
public class BookingListActivity extends NetworkActivity {

    /**
     * Shown or hidden by code outside this class; onResume only hides it while a reload is
     * pending.
     */
    View noResultsView;

    // list
    StickyListHeadersListView listView;
    /**
     * Also read by the analytics helpers for its cached flag and pastCount, so it must be set in
     * onCreate before either helper runs.
     */
    BookingListAdapter adapter;

    // version of the cache when last displayed
    long cachedVersion;

    /**
     * Created once per activity instance and reused for every enqueued load.
     */
    private final ResponseListener<BookingListResponse> responseListener =
            new BookingListCallback(this);

    /**
     * Rows before upcomingCount are upcoming and the rest are previous, with position made
     * relative to its section. Example: upcomingCount 3, position 5 gives type "previous",
     * position 2, and count pastCount.
     */
    static void trackHotelDetailsShown(BookingListActivity activity, int position, int upcomingCount) {
        AnalyticsTracker.trackEvent(activity.context, "my_bookings", "show_hotel_details",
                new AnalyticsEventBuilder().put("data", activity.adapter.cached ? "cached" : "live")
                .put("type", position < upcomingCount ? "upcoming" : "previous")
                .put("count", Integer.valueOf(position < upcomingCount ? upcomingCount : activity.adapter.pastCount))
                .put("position", Integer.valueOf(position >= upcomingCount ? position - upcomingCount : position))
                .build());
    }

    /**
     * The total and showing values are passed through unchanged as event fields, alongside the
     * adapter's cached or live state.
     */
    static void trackBookingsViewed(BookingListActivity activity, Integer total, Integer showing) {
        AnalyticsTracker.trackEvent(activity.context, "my_bookings", "viewed",
                new AnalyticsEventBuilder().put("data", activity.adapter.cached ? "cached" : "live")
                .put("total", total)
                .put("showing", showing).build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The returned intent is ignored; no extras are read here.
        getIntent();

        setContentView(R.layout.booking_list);

        setActionBarTitle(getString(R.string.booking_list_title));
        setupNavigation(NavigationItem.MY_BOOKINGS);

        listView = (StickyListHeadersListView) findViewById(R.id.booking_list_listview);
        // The adapter gets a selection listener bound to this activity, so row taps can reach the
        // activity's fields.
        adapter = new BookingListAdapter(this, new BookingSelectionListener(this));
        listView.setAdapter(adapter);

        noResultsView = findViewById(R.id.booking_list_viewgroup_no_results);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This loader is only used to read the cache's current max-age value; a second loader is
        // built for the actual request.
        BookingListLoader loader = new BookingListLoader(context);
        long currentCache = loader.getCacheMaxAge();

        // only reload if cache has been updated
        if (currentCache == -1L || cachedVersion != currentCache) {
            networkManager.enqueue(new BookingListLoader(context), responseListener);

            // hide everything
            setProgressVisible(true);
            // Both the list and the no-results view stay hidden until the response handler decides
            // which one to show.
            listView.setVisibility(View.GONE);
            noResultsView.setVisibility(View.GONE);
        }
    }

    protected final void hideProgress() {
        setProgressVisible(false);
    }

    @Override
    public final void setProgressVisible(boolean visible) {
        // The progress view is looked up on each call and may be absent from the layout, so a null
        // result is ignored and the call does nothing.
        View progress = findViewById(R.id.booking_list_viewgroup_progress);

        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
