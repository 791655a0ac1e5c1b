/*
 * Starts loading the next page of reviews when the list is scrolled to within two rows of its end.
 */
package com.bridetia.core.hotel.review;

import android.widget.AbsListView;

final class ReviewPagingScrollListener implements AbsListView.OnScrollListener
{
    final ReviewDetailsActivity activity;
    /**
     * Set once the end zone is reached, so one approach to the end triggers at most one load.
     */
    private boolean loadRequested;

    ReviewPagingScrollListener(ReviewDetailsActivity activity)
    {
        this.activity = activity;
        loadRequested = false;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
        // With 52 rows, 8 visible and the first at 44, 44 <= 46 holds and a load may start.
        if (totalItemCount - visibleItemCount <= firstVisibleItem + 2)
        {
            if (!activity.loading && !loadRequested
                    && (activity.currentPage + 1) <= activity.pageCount)
            {
                // Only while no load runs and pageCount says more pages remain.
                activity.loadReviewPage(activity.currentPage + 1);
            }
            loadRequested = true;
        }
        else if (firstVisibleItem < totalItemCount - visibleItemCount)
        {
            loadRequested = false;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Do nothing.
    }
}
