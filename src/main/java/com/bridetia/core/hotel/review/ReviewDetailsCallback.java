/*
 * Receives each page of reviews, appends them to the activity's adapter and ends the page load, or
 * reports the error.
 */
package com.bridetia.core.hotel.review;

import com.quatetia.DebugLog;
import com.bridetia.core.util.net.ResponseListener;

final class ReviewDetailsCallback
        implements ResponseListener<ReviewDetailsResponse>
{
    final ReviewDetailsActivity activity;

    ReviewDetailsCallback(ReviewDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResult(ReviewDetailsResponse response, boolean fromCache)
    {
        if (response.reviews != null)
        {
            for (ReviewDetailsResponse.ReviewDetail review : response.reviews)
            {
                activity.reviewAdapter.add(review);
            }
            // A response with no reviews list leaves currentPage as it was.
            activity.currentPage = activity.requestedPage;
            activity.reviewAdapter.notifyDataSetChanged();
        }

        // Runs even for an empty page, so the content becomes visible and the progress is hidden.
        activity.showContent();
        activity.onPageLoadFinished();
    }

    @Override
    public final void onError(Throwable error)
    {
        DebugLog.logCallerForced();

        // An empty adapter means nothing is on screen yet, which is passed to the error dialog.
        activity.showLoadError(error, activity.reviewAdapter.getCount() == 0);
        activity.onPageLoadFinished();
    }
}
