package com.bridetia.core.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search jobs of the home screen, from the launcher against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        TestSingletons.reset();
        AppHost.skipOnBoarding();
        home = (HomeActivity) AppHost.launch();
    }

    private void touchSearchBox() {
        home.actionBarSearchView.searchEditText.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private void submit(String text) {
        home.actionBarSearchView.searchEditText.setText(text);
        home.actionBarSearchView.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void confirmAndWait() {
        home.findViewById(R.id.home_search_criteria_button_confirm).performClick();
        waitForSearch();
    }

    private void waitForSearch() {
        AppHost.waitFor(() -> home.currentSearchTask == null);
    }

    private View row(int position) {
        ListView list = (ListView) home.findViewById(R.id.search_results_list_listview);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void freeTextSearchShowsResultRows() {
        touchSearchBox();
        assertEquals(View.VISIBLE, home.searchViewFlipper.getVisibility());
        assertEquals(0, home.searchViewFlipper.getDisplayedChild());

        submit("Singapore");
        assertEquals(1, home.searchViewFlipper.getDisplayedChild());
        confirmAndWait();

        assertEquals(View.GONE, home.searchViewFlipper.getVisibility());
        assertTrue(home.isListVisible());
        assertEquals(3, home.searchResultsListView.getNumResults());
        View row = row(0);
        assertEquals("Marina Lights Hotel", text(row, R.id.search_results_item_textview_name));
    }
}
