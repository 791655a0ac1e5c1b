/*
 * Robolectric tests of favourite hotels: the toggle on hotel details, marks on search results and
 * map pins, the favourites list, swipe-to-delete with undo, opening a hotel from the list, and how
 * conflict and not-found answers become a state. Tests sign in through StubAccounts, act through
 * the UI or FavouritesManager, and compare two records of the favourites. One record is the ids
 * kept locally in AccountPrefs, and the other is the ids the stub server holds, which serverIds
 * reads from its JSON. Background work is awaited with AppHost.waitFor, and the main looper is
 * advanced by hand for row layout and for the undo window.
 */
package com.bridetia.core.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;
import com.bridetia.core.account.LoginPoint;
import com.bridetia.core.account.StubAccounts;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.navigation.LoginOrRegisterActivity;
import com.bridetia.core.search.HomeActivity;
import com.bridetia.core.search.SearchResponse;
import com.bridetia.core.search.map.SearchResultClusterItem;
import com.bridetia.core.search.map.SearchResultsMapView;
import com.bridetia.core.search.query.TextSearchParameter;
import com.bridetia.core.session.AccountPrefs;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adding and removing favourites, the favourites list, swiping one away, opening one.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * Set from AppHost.prepare in setUp and used as the Context for sign-in, prefs and intents.
     */
    private Application app;

    @Before
    public void setUp() {
        app = AppHost.prepare();
        AppHost.skipOnBoarding();
        TestSingletons.reset();
    }

    // Signed out the toggle asks to log in first and adds after; toggling again removes.
    @Test
    public void hotelDetailsToggleAddsAndRemovesTheFavourite() {
        // Opened while signed out, so the add control starts LoginOrRegisterActivity instead of
        // adding.
        HotelDetailsActivity hotel = (HotelDetailsActivity) AppHost.open(
                HotelDetailsActivity.createIntentWithName(app, 101, "Hotel"));
        hotel.findViewById(R.id.hotel_details_viewgroup_favourites_add).performClick();
        Intent login = shadowOf(hotel).getNextStartedActivity();
        assertEquals(LoginOrRegisterActivity.class.getName(), login.getComponent().getClassName());

        // A newly created account keeps this test's server favourites apart from the demo
        // account's.
        String email = StubAccounts.signInNewAccount(app);
        // receiveResult matches the earlier login intent, rebuilt here with the
        // HOTEL_DETAILS_ADD_FAVOURITE login point, and hands back RESULT_OK so the activity
        // carries on with the add.
        shadowOf(hotel).receiveResult(LoginOrRegisterActivity.createIntent(app, LoginPoint.HOTEL_DETAILS_ADD_FAVOURITE),
                Activity.RESULT_OK, null);
        // The add is checked both on the server and in the local AccountPrefs set.
        AppHost.waitFor(() -> serverIds(email).contains(101));
        assertTrue(AccountPrefs.getFavouriteHotelIds(app).contains(101));

        // After the add, clicking the "added" control removes the favourite. The wait only ends
        // once both the server and the local set have dropped 101.
        hotel.findViewById(R.id.hotel_details_viewgroup_favourites_added).performClick();
        AppHost.waitFor(() -> !serverIds(email).contains(101) && !AccountPrefs.getFavouriteHotelIds(app).contains(101));
        assertFalse(AccountPrefs.getFavouriteHotelIds(app).contains(101));
    }

    // Search results and map pins mark the stored favourites.
    @Test
    public void searchResultsAndMapPinsMarkTheFavourites() {
        StubAccounts.signIn(app, StubAccounts.DEMO_EMAIL, StubAccounts.DEMO_PASSWORD);
        // Hotel 101 is stored as a favourite before the search opens, so the marks can only come
        // from the stored ids.
        FavouritesManager.getInstance(app).addHotelId(101);
        Activity home = AppHost.open(HomeActivity.createIntent(app, new TextSearchParameter("Singapore"),
                LocalDate.now().plusDays(10), 2));
        SearchResultsMapView map = (SearchResultsMapView) home.findViewById(R.id.home_searchresultsmapview);
        // Waiting for more than one pin lets the search fill the map. One favourite among several
        // pins shows that the others stay unmarked.
        AppHost.waitFor(() -> map.items.size() > 1);

        Set<Integer> pins = new HashSet<>();
        for (SearchResultClusterItem pin : map.items) {
            if (pin.favourite) {
                pins.add(pin.result.id);
            }
        }
        // Exactly {101} is expected, so no other pin may be marked.
        assertEquals(Set.of(101), pins);
        ListView results = (ListView) home.findViewById(R.id.search_results_list_listview);
        Set<Integer> rows = new HashSet<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for every position, so rows that
            // are off screen are checked as well.
            View row = results.getAdapter().getView(i, null, results);
            if (row.findViewById(R.id.search_results_item_imageview_favourite).getVisibility() == View.VISIBLE) {
                rows.add(((SearchResponse.Result) results.getAdapter().getItem(i)).id);
            }
        }
        assertEquals(Set.of(101), rows);
    }

    // The available favourites are listed; the unavailable one is kept among the ids.
    @Test
    public void listShowsTheAccountsFavourites() {
        StubAccounts.signIn(app, StubAccounts.DEMO_EMAIL, StubAccounts.DEMO_PASSWORD);
        FavouritesListActivity list = (FavouritesListActivity) AppHost.open(new Intent(app, FavouritesListActivity.class));
        // The list turns visible once its load has finished.
        AppHost.waitFor(() -> list.favouritesList.getVisibility() == View.VISIBLE);

        // The adapter holds only the two listed hotels, each with a non-empty name, while
        // AccountPrefs below still holds all three ids.
        assertEquals(2, list.adapter.getCount());
        Set<Integer> listed = new HashSet<>();
        for (int i = 0; i < list.adapter.getCount(); i++) {
            listed.add(list.adapter.getItem(i).id);
            assertFalse(list.adapter.getItem(i).name.isEmpty());
        }
        assertEquals(Set.of(101, 301), listed);
        assertEquals(app.getString(R.string.navigation_favourites), ((android.widget.TextView) list.defaultActionBarView
                .findViewById(R.id.action_bar_title_textview_title_without_subtitle)).getText().toString());
        assertEquals(Set.of(101, 301, 999), AccountPrefs.getFavouriteHotelIds(app));
        // Rows have to be laid out before getChildAt(0) returns a row bound to the first adapter
        // item.
        settle();
        FavouritesListItemView row = (FavouritesListItemView) list.favouritesList.getChildAt(0);
        assertEquals(list.adapter.getItem(0).name,
                ((android.widget.TextView) row.findViewById(R.id.favourites_list_item_textview_name)).getText().toString());
    }

    // Undo keeps the favourite; otherwise it is removed once the undo window ends.
    @Test
    public void swipedFavouriteIsRemovedAfterTheUndoWindowUnlessUndone() {
        // A new account with two added favourites gives a known server set of {101, 201}.
        String email = StubAccounts.signInNewAccount(app);
        StubAccounts.addFavourite(app, 101);
        StubAccounts.addFavourite(app, 201);
        FavouritesListActivity list = (FavouritesListActivity) AppHost.open(new Intent(app, FavouritesListActivity.class));
        AppHost.waitFor(() -> list.adapter.getCount() == 2);
        // The first row's id is kept because which hotel comes first depends on the list's order.
        int first = list.adapter.getItem(0).id;
        settle();

        swipeFirstRow(list);
        // Undo is found by its text among the list's children. Clicking it before the five seconds
        // pass must keep both favourites on the server and in the list.
        undoButton(list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Set.of(101, 201), serverIds(email));
        assertEquals(2, list.adapter.getCount());

        swipeFirstRow(list);
        // Without undo, five seconds of looper time end the undo window. The swiped id then leaves
        // the server, leaving one favourite there and one in the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppHost.waitFor(() -> !serverIds(email).contains(first));
        assertEquals(1, list.adapter.getCount());
        assertEquals(1, serverIds(email).size());
    }

    @Test
    public void favouriteOpensItsHotel() {
        StubAccounts.signIn(app, StubAccounts.DEMO_EMAIL, StubAccounts.DEMO_PASSWORD);
        FavouritesListActivity list = (FavouritesListActivity) AppHost.open(new Intent(app, FavouritesListActivity.class));
        AppHost.waitFor(() -> list.adapter.getCount() > 0);

        // Position 0 is clicked, and the started intent must carry that item's id as
        // extra_hotel_id.
        shadowOf(list.favouritesList).performItemClick(0);

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(HotelDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(list.adapter.getItem(0).id, next.getIntExtra("extra_hotel_id", -1));
    }

    // Error paths: adding an existing favourite (409) and removing an unknown one (404).
    @Test
    public void alreadyAFavouriteAndNotFoundAreReportedAsTheirState() {
        StubAccounts.signInNewAccount(app);
        StubAccounts.addFavourite(app, 101);
        FavouritesListActivity list = (FavouritesListActivity) AppHost.open(new Intent(app, FavouritesListActivity.class));
        FavouritesManager manager = FavouritesManager.getInstance(app);
        // One-element Boolean arrays let the anonymous listener write a result that the waitFor
        // lambda can read. null means the callback has not come yet.
        Boolean[] added = new Boolean[1];
        Boolean[] removed = new Boolean[1];

        // The add request for 101 is enqueued directly on the list's networkManager with an
        // AddFavouriteCallback, so an add is sent for an id the server already holds. That answer
        // is expected to report true, meaning it is a favourite.
        list.networkManager.enqueue(new AddFavouriteRequest(app, 101), manager.new AddFavouriteCallback(101, listener(added)));
        // 201 was never added to this account, so the removal is expected to report false and
        // leave 201 out of the local set.
        manager.removeFavourite(list.networkManager, 201, listener(removed));
        AppHost.waitFor(() -> added[0] != null && removed[0] != null);

        assertTrue(added[0]);
        assertFalse(removed[0]);
        assertTrue(AccountPrefs.getFavouriteHotelIds(app).contains(101));
        assertFalse(AccountPrefs.getFavouriteHotelIds(app).contains(201));
    }

    /**
     * Returns a listener that stores onResult's value in state[0]. onError throws an
     * AssertionError, so an error is never taken for a state.
     */
    private static FavouritesManager.FavouriteChangeListener listener(Boolean[] state) {
        return new FavouritesManager.FavouriteChangeListener() {
            @Override
            public void onResult(boolean isFavourite) {
                state[0] = isFavourite;
            }

            @Override
            public void onError(boolean isFavourite, Throwable error) {
                throw new AssertionError(error);
            }
        };
    }

    /** Lets the list lay out its rows. */
    private static void settle() {
        // Advances main-looper time by 50 ms so that posted layout work due in that span runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Fetches the account's favourites from the stub with the current session id and collects
     * every "id": number pair by regex instead of parsing the JSON. Any nested "id" field would
     * therefore be counted too. For example, [{"id":101},{"id":201}] gives {101, 201}.
     */
    private Set<Integer> serverIds(String email) {
        String json = StubAccounts.favouriteIds(app, email, AccountPrefs.getSessionId(app));
        Set<Integer> ids = new HashSet<>();
        Matcher matcher = Pattern.compile("\"id\"\\s*:\\s*(\\d+)").matcher(json);
        while (matcher.find()) {
            ids.add(Integer.parseInt(matcher.group(1)));
        }
        return ids;
    }

    /** Drags the first row most of the way across the list and lets go. */
    private static void swipeFirstRow(FavouritesListActivity list) {
        View row = list.favouritesList.getChildAt(0);
        // Every event uses the row's vertical middle, so the whole gesture stays on the same row.
        float y = row.getTop() + row.getHeight() / 2f;
        float width = list.favouritesList.getWidth();
        // All events share one down time, and their event times step 50 ms apart. The finger goes
        // from x=10 to 40% and then 80% of the list width and lifts at 80%, so in a 1000-px list
        // it passes 10, 400 and 800.
        long now = SystemClock.uptimeMillis();
        list.favouritesList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.favouritesList.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, width * 0.4f, y, 0));
        list.favouritesList.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, width * 0.8f, y, 0));
        list.favouritesList.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, width * 0.8f, y, 0));
        settle();
    }

    /**
     * Scans the visible children for a ViewGroup whose first child is a Button showing the undo
     * string. It throws if there is none, for example when the swipe did not register.
     */
    private static Button undoButton(FavouritesListActivity list) {
        String undo = list.getString(R.string.swipe_to_delete_undo);
        for (int i = 0; i < list.favouritesList.getChildCount(); i++) {
            View child = list.favouritesList.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof Button) {
                Button button = (Button) ((ViewGroup) child).getChildAt(0);
                if (undo.contentEquals(button.getText())) {
                    return button;
                }
            }
        }
        throw new AssertionError("no undo row");
    }
}
