/*
 * Checks the rules beneath the search flows. It covers the exact URL that SearchRequest builds
 * from a SearchQuery and the path that each parameter picks. It covers paging, by feeding
 * hand-made SearchResponse pages to SearchResponseCallback. It also covers the guards on empty and
 * one-character text, the limits of the guest counters, and how the recent history caps its size
 * and drops duplicates. The URL and history tests need no activity. The paging, guard and guest
 * tests launch HomeActivity and drive its views directly.
 */
package com.bridetia.core.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.search.filter.SearchFilters;
import com.bridetia.core.search.query.AutocompleteSearchParameter;
import com.bridetia.core.search.query.SearchQuery;
import com.bridetia.core.search.query.TextSearchParameter;
import com.bridetia.core.search.recent.HistoricSearchQuery;
import com.bridetia.core.search.recent.RecentSearchHistory;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the search jobs rest on: the request a query builds, paging, guest limits, texts
 * that are not sent, and the recent search history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    private Context context;

    @Before
    public void setUp() {
        TestSingletons.reset();
        AppHost.skipOnBoarding();
        context = RuntimeEnvironment.getApplication();
    }

    private static SortMethod sort(String key, boolean descending) {
        SortMethod method = new SortMethod();
        method.key = key;
        method.descending = descending;
        return method;
    }

    private String url(SearchQuery query, int page) throws Exception {
        // The page number given to SearchRequest goes out as p. For example, page 2 gives p=2 with
        // a fixed page size of ps=50.
        return new SearchRequest(context, query, page).createRequest().getUrl().build();
    }

    @Test
    public void requestCarriesEveryFilterAndSortParameter() throws Exception {
        SearchQuery query = new SearchQuery(sort("Price", true));
        // Spaces at either end are trimmed, so " Singapore " searches /search/text/Singapore.
        query.setParameter(new TextSearchParameter(" Singapore "));
        query.criteria.setDate(new LocalDate(2027, 1, 10));
        query.criteria.nights = 3;
        query.criteria.children = 1;
        query.title = "USD";
        SearchFilters filters = query.filter;
        // A true value at index i sends star rating i+1, so {false, true, false, true, true}
        // becomes star=2,4,5.
        filters.starRatings = new boolean[] {false, true, false, true, true};
        filters.priceRangeMin = 0;
        filters.priceRangeMax = 1800;
        // With selectedMinPrice 100 and a range of 0 to 1800, the request carries
        // minprice=100&maxprice=1800.
        filters.selectedMinPrice = 100;
        filters.facilityIds = Arrays.asList(1, 9);
        filters.accomTypeIds = Arrays.asList(2, 3);

        String base = context.getString(R.string.lr_service_url);
        // The parameters come in a fixed order. One child with the default adults gives o=2-1,
        // title goes out as cur, and spaces in the brand name are encoded as %20.
        assertEquals(base + "/search/text/Singapore?d=2027-01-10&n=3&o=2-1&p=2&ps=50&cur=USD&b="
                + context.getString(R.string.brand_name).replace(" ", "%20")
                + "&star=2,4,5&minprice=100&maxprice=1800&fac=1,9&accomTypes=2,3&s=Price&sd=true", url(query, 2));

        // With fresh filters and the "Default" sort, nothing follows b=: there is no star, price,
        // facility, accommodation or sort parameter.
        query.setFilter(new SearchFilters());
        query.setSortMethod(sort("Default", false));
        assertTrue(url(query, 1).endsWith("&p=1&ps=50&cur=USD&b="
                + context.getString(R.string.brand_name).replace(" ", "%20")));
    }

    @Test
    public void eachParameterSearchesItsOwnPath() throws Exception {
        SearchQuery query = new SearchQuery(sort("Default", false));
        String base = context.getString(R.string.lr_service_url);
        // A suggestion of kind "Keyword" searches /search/keyword/ with its id. A "hotel"
        // suggestion searches its name as text, with spaces encoded as %20.
        query.setParameter(new AutocompleteSearchParameter(new AutocompleteResponse.AutocompleteSuggestion(501, "Keyword", "Beach")));
        assertTrue(url(query, 1).startsWith(base + "/search/keyword/501?"));
        query.setParameter(new AutocompleteSearchParameter(new AutocompleteResponse.AutocompleteSuggestion(101, "hotel", "Marina Lights Hotel")));
        assertTrue(url(query, 1).startsWith(base + "/search/text/Marina%20Lights%20Hotel?"));
    }

    /** A page of 50 rows made of the given results, as the server sends one of several pages. */
    private static SearchResponse page(HomeActivity home, List<SearchResponse.Result> results, int page, int pages) {
        SearchResponse response = new SearchResponse();
        response.meta = new SearchResponse.Meta();
        // count is pages times 50, so a response of two pages claims 100 rows in total.
        response.meta.count = pages * 50;
        response.meta.pages = pages;
        response.meta.maxPrice = BigDecimal.valueOf(500);
        response.page = page;
        response.searchQuery = home.searchState;
        response.results = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            // The given results are cycled to fill 50 rows. With three results, rows 0, 1, 2, 3
            // take results 0, 1, 2, 0.
            response.results.add(results.get(i % results.size()));
        }
        return response;
    }

    /** Lays the list out at once, so no answer to a request it starts is delivered meanwhile. */
    private static void layOut(ListView list) {
        // Measuring at the current size with EXACTLY and laying out at the current bounds runs a
        // layout pass right away, which is when the list checks whether it has reached its end.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the last row and laying out again brings the list to its end.
        list.setSelection(list.getCount() - 1);
        layOut(list);
    }

    @Test
    public void pagingLoadsTheNextPageUntilTheLast() throws Exception {
        HomeActivity home = (HomeActivity) AppHost.launch();
        home.actionBarSearchView.searchEditText.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        home.actionBarSearchView.searchEditText.setText("Singapore");
        home.actionBarSearchView.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        home.findViewById(R.id.home_search_criteria_button_confirm).performClick();
        AppHost.waitFor(() -> home.currentSearchTask == null);
        ListView list = (ListView) home.findViewById(R.id.search_results_list_listview);
        List<SearchResponse.Result> found = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            found.add((SearchResponse.Result) list.getAdapter().getItem(i));
        }

        // Page 1 of 2 is added to the rows already shown. Laying the list out at its top starts no
        // request.
        new SearchResponseCallback(home).onResult(page(home, found, 1, 2), false);
        layOut(list);
        assertNull(home.currentSearchTask);
        scrollToEnd(list);
        // Reaching the end of page 1 starts a request for page 2.
        String next = home.currentSearchTask.createRequest().getUrl().build();
        assertTrue(next, next.contains("&p=2&ps=50&"));

        // The request's own answer is not waited for, because page 2 is delivered by hand below.
        home.currentSearchTask.cancelled = true;
        new SearchResponseCallback(home).onResult(page(home, found, 2, 2), false);
        layOut(list);
        // The 3 rows from the real search plus 50 from each of the two hand-fed pages give 103.
        assertEquals(103, home.searchResultsListView.getNumResults());
        scrollToEnd(list);
        // Page 2 is the last of 2, so reaching its end starts no further request.
        assertNull(home.currentSearchTask);
    }

    @Test
    public void emptyTextIsNotSearchedAndOneCharacterIsNotSuggested() {
        HomeActivity home = (HomeActivity) AppHost.launch();
        home.actionBarSearchView.searchEditText.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        home.actionBarSearchView.searchEditText.setText("S");
        // A single character starts no autocomplete task.
        assertNull(home.actionBarSearchView.autocompleteTask);
        home.actionBarSearchView.searchEditText.setText("");
        // Submitting empty text sets no parameter and starts no search, and the flipper stays on
        // page 0.
        home.actionBarSearchView.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertNull(home.actionBarSearchView.autocompleteTask);
        assertNull(home.searchState.parameter);
        assertNull(home.currentSearchTask);
        assertEquals(0, home.searchViewFlipper.getDisplayedChild());
    }

    @Test
    public void guestsStayWithinOneToEightAdultsAndUpToThreeChildren() {
        HomeActivity home = (HomeActivity) AppHost.launch();
        View adults = home.findViewById(R.id.home_search_criteria_occupancyeditor_adults);
        View children = home.findViewById(R.id.home_search_criteria_occupancyeditor_children);
        // Ten taps on each add button stop at 8 adults and 3 children. Ten taps on each remove
        // button stop at 1 adult and 0 children, and the label shows "1".
        for (int i = 0; i < 10; i++) {
            adults.findViewById(R.id.occupancy_editor_imagebutton_add).performClick();
            children.findViewById(R.id.occupancy_editor_imagebutton_add).performClick();
        }
        assertEquals(8, home.searchCriteriaView.getSearchCriteria().adults);
        assertEquals(3, home.searchCriteriaView.getSearchCriteria().children);
        for (int i = 0; i < 10; i++) {
            adults.findViewById(R.id.occupancy_editor_imagebutton_remove).performClick();
            children.findViewById(R.id.occupancy_editor_imagebutton_remove).performClick();
        }
        assertEquals(1, home.searchCriteriaView.getSearchCriteria().adults);
        assertEquals(0, home.searchCriteriaView.getSearchCriteria().children);
        assertEquals("1", ((TextView) adults.findViewById(R.id.occupancy_editor_textview_quantity)).getText().toString());
    }

    @Test
    public void recentHistoryKeepsTheNewestSevenWithoutDuplicates() {
        RecentSearchHistory history = new RecentSearchHistory();
        // Each query is put at index 0, so the newest comes first, and removeDuplicates runs after
        // every insert. When "a1" arrives, the older "A1" drops out because case is ignored. After
        // "A8" there would be eight entries, and only the newest seven come back, so "A2" is lost.
        for (String place : new String[] {"A1", "A2", "A3", "A4", "A5", "A6", "A7", "a1", "A8"}) {
            SearchQuery query = new SearchQuery(sort("Default", false));
            query.setParameter(new TextSearchParameter(place));
            history.queries.add(0, new HistoricSearchQuery(query));
            history.removeDuplicates();
        }

        List<String> texts = new ArrayList<>();
        for (HistoricSearchQuery query : history.getQueries()) {
            texts.add(query.getText(context));
        }
        assertEquals(Arrays.asList("A8", "a1", "A7", "A6", "A5", "A4", "A3"), texts);
    }
}
