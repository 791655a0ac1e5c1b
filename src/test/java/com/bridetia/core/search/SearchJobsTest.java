/*
 * Runs the search flows of the home screen end to end under Robolectric against the stub server.
 * It covers free text, suggestions, recent searches, current location, the overlay's hit areas,
 * dates and guests, sorting, filters and the map. Private helpers act like a user on the action
 * bar's search box and press the confirm button. They capture the request URL from the running
 * search task, then wait for that task to clear. Assertions then check that URL and the rows that
 * the result list's adapter builds. The home field is set only by launch, which every test calls
 * before any helper, and location tests call placeDevice before launch.
 */
package com.bridetia.core.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.search.criteria.StayDatesActivity;
import com.bridetia.core.search.criteria.StayDatesActivityTest;
import com.bridetia.core.search.filter.SearchFiltersActivity;
import com.bridetia.core.search.filter.SearchFiltersActivityTest;
import com.bridetia.core.search.map.SearchResultsMapView;
import com.bridetia.core.search.query.AutocompleteSearchParameter;
import com.bridetia.core.search.query.CurrentLocationSearchParameter;
import com.bridetia.core.search.query.NearbyHotelsSearchParameter;
import com.bridetia.core.search.recent.HistoricSearchQuery;
import com.bridetia.core.session.SearchPrefs;
import com.bridetia.core.util.FeatureParser;
import com.bridetia.core.widget.RatingView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search jobs of the home screen, from the launcher against the stub server (Singapore has
 * three open hotels: 101 Marina Lights, 102 Orchard Garden Suites, 103 Sentosa Shore Resort).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchJobsTest {

    /**
     * This is null until launch runs, so any helper that reads it fails if called earlier.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        TestSingletons.reset();
        AppHost.skipOnBoarding();
    }

    /** The intent as the platform hands it over: the screen gets copies of the extras. */
    private static Intent delivered(Intent intent) {
        // The round trip through a parcel turns the extras into new objects. Without it, the
        // filters screen would work on the same SearchFilters instances that the home screen
        // holds.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it must be rewound to 0 before the
        // copy is read back.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy has already been created from the parcel's data, so the parcel can go back to
        // the pool.
        parcel.recycle();
        return copy;
    }

    /** The host's part: the device knows where it is (Sentosa). */
    private static void placeDevice(double latitude, double longitude) {
        // Both location permissions are granted and the GPS provider is enabled before the
        // last-known fix is set. The fix is only read once launch builds the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private void launch() {
        home = (HomeActivity) AppHost.launch();
    }

    private void touchSearchBox() {
        // An ACTION_UP touch at (0,0) with zero timestamps is how these tests focus the box. The
        // free text test shows that it makes the search flipper visible.
        home.actionBarSearchView.searchEditText.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private void type(String text) {
        home.actionBarSearchView.searchEditText.setText(text);
    }

    private void submit(String text) {
        type(text);
        // IME_ACTION_SEARCH acts as the keyboard's search key. In the free text test it moves the
        // flipper to child 1, the criteria page.
        home.actionBarSearchView.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Returns the URL of the search request the click started. */
    private String confirm() throws Exception {
        home.findViewById(R.id.home_search_criteria_button_confirm).performClick();
        return waitForSearch();
    }

    private String waitForSearch() throws Exception {
        // The URL must be read before the wait, because currentSearchTask becomes null once the
        // search ends. If no search is running, this line throws NullPointerException.
        String url = home.currentSearchTask.createRequest().getUrl().build();
        AppHost.waitFor(() -> home.currentSearchTask == null);
        return url;
    }

    /**
     * searchFor discards the URL and is used where a test only needs results on screen.
     */
    private void searchFor(String text) throws Exception {
        touchSearchBox();
        submit(text);
        confirm();
    }

    private ListView resultList() {
        return (ListView) home.findViewById(R.id.search_results_list_listview);
    }

    private View row(int position) {
        // A null convertView makes the adapter build a fresh row on each call, instead of reading
        // the row that is on screen.
        return resultList().getAdapter().getView(position, null, resultList());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The count comes from the results view and the items come from the list adapter, so the two
     * must agree. For example, 3 results give 3 names.
     */
    private List<String> resultNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < home.searchResultsListView.getNumResults(); i++) {
            names.add(((SearchResponse.Result) resultList().getAdapter().getItem(i)).name);
        }
        return names;
    }

    /** Clicks the suggestion row whose text is given. */
    private void pickSuggestion(String text) {
        // Matches rows on their displayed text and clicks only the first match. If no row matches,
        // an AssertionError is thrown.
        RecentAndSuggestionsAdapter adapter = home.searchSuggestionView.adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getText(home).equals(text)) {
                adapter.getView(i, null, null).performClick();
                return;
            }
        }
        throw new AssertionError("no suggestion " + text);
    }

    /**
     * Walks the tree depth first and clicks every view whose tag equals the given one. Equality is
     * tested with equals, so an Integer 3 matches only an Integer 3 tag. The children of a
     * matching group are not searched.
     */
    private static void clickTagged(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickTagged(((ViewGroup) view).getChildAt(i), tag);
            }
        }
    }

    @Test
    public void freeTextSearchListsNameStarsRatingAndPrice() throws Exception {
        launch();
        touchSearchBox();
        assertEquals(View.VISIBLE, home.searchViewFlipper.getVisibility());
        submit("Singapore");
        // Submitting text moves the flipper to child 1, where the criteria are confirmed before
        // any search runs.
        assertEquals(1, home.searchViewFlipper.getDisplayedChild());
        String url = confirm();

        assertTrue(url, url.contains("/search/text/Singapore?"));
        assertTrue(home.isListVisible());
        // The stub server returns its three Singapore hotels in this order, and the names must
        // match exactly.
        assertEquals(Arrays.asList("Marina Lights Hotel", "Orchard Garden Suites", "Sentosa Shore Resort"),
                resultNames());
        View row = row(0);
        assertEquals("Marina Lights Hotel", text(row, R.id.search_results_item_textview_name));
        // The first row is for Marina Lights Hotel, which shows a star value of 5. The rating and
        // price are only checked for non-empty text and a digit.
        assertEquals(5, ((RatingView) row.findViewById(R.id.search_results_item_ratingview)).getValue());
        assertFalse(text(row, R.id.user_rating_textview_rating).isEmpty());
        assertTrue(text(row, R.id.price_label_textview_value).matches(".*\\d.*"));
        assertEquals("3 hotels found", text(home.searchResultsHeaderView, R.id.search_results_header_hotel_count_textview));
    }

    @Test
    public void aSlashInTheTextStaysInTheOneSearchTerm() throws Exception {
        launch();
        touchSearchBox();
        submit("Marina/Orchard");
        String url = confirm();

        // The slash is percent-encoded as %2F, so "Marina/Orchard" stays one path segment instead
        // of adding a path level.
        assertTrue(url, url.contains("/search/text/Marina%2FOrchard?"));
    }

    @Test
    public void suggestionSearchesItsRegion() throws Exception {
        launch();
        touchSearchBox();
        type("Orch");
        // Suggestions arrive from the server, so the test waits until the adapter holds at least
        // one row.
        AppHost.waitFor(() -> home.searchSuggestionView.adapter.getCount() > 0);

        pickSuggestion("Orchard, Singapore");
        assertTrue(home.searchState.parameter instanceof AutocompleteSearchParameter);
        String url = confirm();

        // A picked region suggestion searches the area path, not the text path, and only the
        // Orchard hotel comes back.
        assertTrue(url, url.contains("/search/area/12?"));
        assertEquals(Arrays.asList("Orchard Garden Suites"), resultNames());
    }

    @Test
    public void recentSearchesArePickedAgainAndDeleted() throws Exception {
        launch();
        searchFor("Singapore");
        touchSearchBox();
        // After a first search, submitting text starts a search straight away without the confirm
        // button. waitForSearch depends on that, because it needs a running task.
        submit("Bangkok");
        waitForSearch();
        assertEquals(2, SearchPrefs.getRecentSearches(home).size());

        touchSearchBox();
        // Clearing an empty box lists the recent searches as suggestions: two here, Singapore and
        // Bangkok.
        home.findViewById(R.id.action_bar_search_imagebutton_clear).performClick();
        assertEquals(2, home.searchSuggestionView.adapter.getCount());
        pickSuggestion("Singapore");
        waitForSearch();
        assertEquals(3, home.searchResultsListView.getNumResults());

        touchSearchBox();
        home.findViewById(R.id.action_bar_search_imagebutton_clear).performClick();
        RecentAndSuggestionsAdapter adapter = home.searchSuggestionView.adapter;
        // Picking Singapore again moved it back to the top, so Bangkok is now at index 1.
        assertEquals("Bangkok", adapter.getItem(1).getText(home));
        // The delete icon removes the entry both from the adapter on screen and from the searches
        // saved in SearchPrefs.
        adapter.getView(1, null, null).findViewById(R.id.home_search_suggestions_item_imageview_delete).performClick();

        assertEquals(1, adapter.getCount());
        List<HistoricSearchQuery> saved = SearchPrefs.getRecentSearches(home);
        assertEquals(1, saved.size());
        assertEquals("Singapore", saved.get(0).getText(home));
    }

    @Test
    public void currentLocationSearchSortsByDistance() throws Exception {
        placeDevice(1.2494, 103.8303);
        launch();
        touchSearchBox();

        ListView suggestions = (ListView) home.findViewById(R.id.home_search_suggestions_listview);
        // With a device fix, row 0 of the suggestions is the current-location entry. Picking it
        // also switches the sort to distance.
        suggestions.getAdapter().getView(0, null, suggestions).performClick();
        assertTrue(home.searchState.parameter instanceof CurrentLocationSearchParameter);
        assertTrue(home.searchState.sortMethod.isDistance());
        String url = confirm();

        // The fix goes into the path as given, 1.2494/103.8303, and the sort is sent as
        // s=Distance. The nearest of the three hotels, Sentosa Shore Resort, comes first.
        assertTrue(url, url.contains("/search/location/1.2494/103.8303?") && url.contains("s=Distance"));
        assertEquals("Sentosa Shore Resort", resultNames().get(0));
        assertTrue(text(row(0), R.id.search_results_item_textview_distance).endsWith("from you"));
        home.findViewById(R.id.search_options_viewgroup_sort).performClick();
        // For a location search the sort dialog offers Distance, while sortDialogSortsAgain shows
        // that it is absent after a text search.
        assertTrue(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems())
                .contains("Distance"));
    }

    @Test
    public void overlayTextAreaOpensTheEditorAndMapAreaSearchesNearbyOnTheMap() throws Exception {
        placeDevice(1.2494, 103.8303);
        launch();
        // The text hit area hides the overlay and opens the flipper on page 0. Back brings the
        // overlay back.
        home.findViewById(R.id.home_overlay_view_text_hit_area).performClick();
        assertFalse(home.isOverlayVisible());
        assertEquals(View.VISIBLE, home.searchViewFlipper.getVisibility());
        assertEquals(0, home.searchViewFlipper.getDisplayedChild());
        home.onBackPressed();
        assertTrue(home.isOverlayVisible());

        // The map hit area starts a nearby search straight away, with no confirm step, and leaves
        // the map showing all three hotels.
        home.findViewById(R.id.home_overlay_view_map_hit_area).performClick();
        String url = waitForSearch();

        assertTrue(url, url.contains("/search/location/1.2494/103.8303?") && url.contains("s=Distance"));
        assertTrue(home.searchState.parameter instanceof NearbyHotelsSearchParameter);
        assertFalse(home.isOverlayVisible());
        assertEquals(View.VISIBLE, home.searchResultsMapView.getVisibility());
        assertEquals(3, home.searchResultsMapView.getNumResults());
    }

    @Test
    public void datesAndGuestsSearchAgain() throws Exception {
        launch();
        searchFor("Singapore");
        // The criteria icon in the action bar reopens the flipper on page 1 for the search that
        // already ran.
        home.findViewById(R.id.action_bar_search_searchcriteriaicon).performClick();
        assertEquals(1, home.searchViewFlipper.getDisplayedChild());
        home.findViewById(R.id.home_search_criteria_viewgroup_stay_dates).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        StayDatesActivity stayDates = (StayDatesActivity) AppHost.open(started);

        LocalDate arrival = LocalDate.now().plusDays(10);
        StayDatesActivityTest.clickDay(stayDates, arrival);
        StayDatesActivityTest.clickDay(stayDates, arrival.plusDays(3));
        // After the second day is picked, the dates screen only finishes once 500 ms of main
        // looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(stayDates.isFinishing());
        // Robolectric does not pass results between activities, so the dates screen's result
        // intent is handed to the home screen by hand.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(stayDates).getResultIntent());

        // From two adults and no children, one tap on each add button gives three adults and one
        // child, sent as o=3-1.
        home.findViewById(R.id.home_search_criteria_occupancyeditor_adults)
                .findViewById(R.id.occupancy_editor_imagebutton_add).performClick();
        home.findViewById(R.id.home_search_criteria_occupancyeditor_children)
                .findViewById(R.id.occupancy_editor_imagebutton_add).performClick();
        String url = confirm();

        // The arrival date goes out as d in yyyy-MM-dd form. The three nights between the two
        // clicked days go out as n=3.
        assertTrue(url, url.contains("d=" + arrival.toString("yyyy-MM-dd") + "&n=3&o=3-1&"));
        assertEquals(3, home.searchState.criteria.nights);
    }

    @Test
    public void sortDialogSortsAgain() throws Exception {
        launch();
        searchFor("Singapore");
        home.findViewById(R.id.search_options_viewgroup_sort).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        assertFalse(items.contains("Distance"));

        // The item is picked by its label, so the test does not depend on where it sits in the
        // list.
        shadowOf(dialog).clickOnItem(items.indexOf("Price (highest first)"));
        String url = waitForSearch();

        // A descending price sort ends the URL with s=Price&sd=true. The options bar shows "Price
        // ↓", and the priciest hotel, Marina Lights, leads the list.
        assertTrue(url, url.endsWith("&s=Price&sd=true"));
        assertEquals("Price ↓", text(home.findViewById(R.id.home_searchoptions), R.id.search_options_textview_sort_type));
        assertEquals("Marina Lights Hotel", resultNames().get(0));
    }

    @Test
    public void filtersSearchAgain() throws Exception {
        launch();
        searchFor("Singapore");
        home.findViewById(R.id.search_options_viewgroup_filters).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        SearchFiltersActivity filters = (SearchFiltersActivity) AppHost.open(delivered(started));

        // The star view tagged 3 shows up as star=4 in the URL below. Tag 3 is like index 3 of
        // starRatings in the rules test.
        clickTagged(filters.findViewById(R.id.search_filters_viewgroup_stars), 3);
        for (View view : SearchFiltersActivityTest.featureViews(filters, R.id.search_filters_featurefilterview_facilities)) {
            if (((FeatureParser.Feature) view.getTag()).id == 9) {
                view.performClick();
            }
        }
        filters.findViewById(R.id.search_filters_button_apply).performClick();
        // As with the dates screen, the filters screen's result intent is delivered to the home
        // screen by hand.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(filters).getResultIntent());
        String url = waitForSearch();

        assertTrue(url, url.contains("&star=4&fac=9"));
        // With the star and facility filters, only two of the three hotels remain, and the filter
        // label changes to "Edit filters".
        assertEquals(Arrays.asList("Orchard Garden Suites", "Sentosa Shore Resort"), resultNames());
        assertEquals("Edit filters", text(home.findViewById(R.id.home_searchoptions), R.id.search_options_textview_filter_label));
    }

    @Test
    public void mapShowsPricePinsAndTheHotelCard() throws Exception {
        launch();
        searchFor("Singapore");
        home.findViewById(R.id.search_options_viewgroup_map).performClick();
        SearchResultsMapView map = home.searchResultsMapView;
        assertEquals(View.VISIBLE, map.getVisibility());
        assertFalse(home.isListVisible());
        GoogleMap googleMap = map.mapView.getMap();
        // Pins are added to the map after it is shown, so the test waits until there are at least
        // three.
        AppHost.waitFor(() -> googleMap.getMarkers().size() >= 3);

        Marker pin = googleMap.getMarkers().get(0);
        googleMap.performMarkerClick(pin);
        // The marker click is handled on the main looper, so it must be idled before the hotel
        // card is checked.
        AppHost.idle();
        assertEquals(View.VISIBLE, map.primaryItemView.getVisibility());
        assertTrue(resultNames().contains(text(map.primaryItemView, R.id.search_results_item_textview_name)));
        map.primaryItemView.performClick();
        assertEquals(HotelDetailsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.search_options_viewgroup_list).performClick();
        assertTrue(home.isListVisible());
    }
}
