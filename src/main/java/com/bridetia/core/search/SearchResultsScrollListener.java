/*
 * Drives paging and photo locking from list scroll events. When the end of the list comes within
 * two rows of view it asks for the next page once, and it does not ask again until the list leaves
 * that zone. During a fling it locks row photos and unlocks them when the fling reaches the first
 * row or the last loaded result.
 */
package com.bridetia.core.search;

import android.widget.AbsListView;

final class SearchResultsScrollListener implements AbsListView.OnScrollListener {
    final SearchResultsListView listView;
    private int scrollState;
    private boolean nearEnd;

    SearchResultsScrollListener(SearchResultsListView searchResultsListView) {
        listView = searchResultsListView;
        scrollState = 0;
        nearEnd = false;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        // E.g. 20 items with 8 visible trigger once firstVisible reaches 10.
        if (totalCount - visibleCount <= firstVisible + 2) {
            // Skips the request while a page is loading, when already inside the zone, when no
            // page is left, or when no listener is set.
            if (!listView.loading && !nearEnd && listView.page + 1 <= listView.totalPages && listView.pageListener != null) {
                listView.pageListener.loadPage(listView.page + 1);
            }

            nearEnd = true;
        } else if (firstVisible < totalCount - visibleCount) {
            nearEnd = false;
        }

        // 2 is SCROLL_STATE_FLING; outside a fling the photos stay unlocked.
        if (scrollState != 2) {
            listView.setSearchResultsImagesLocked(false);
        } else {
            int numResults = listView.getNumResults();
            // Reaching the first row or the last result ends the fling lock early and the state is
            // treated as idle.
            if (firstVisible != 0 && firstVisible + visibleCount < numResults) {
                // While a page loads, coming within one row of the last loaded result also
                // unlocks, since the rows there stay in view.
                if (listView.loading && firstVisible + visibleCount >= --numResults) {
                    scrollState = 0;
                    listView.setSearchResultsImagesLocked(false);
                }
            } else {
                scrollState = 0;
                listView.setSearchResultsImagesLocked(false);
            }
        }

    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored so that onScroll can tell whether a fling is under way.
        this.scrollState = scrollState;
        switch (scrollState) {
            case 0:
            case 1:
                listView.setSearchResultsImagesLocked(false);
                break;
            case 2:
                listView.setSearchResultsImagesLocked(true);
        }

    }
}
