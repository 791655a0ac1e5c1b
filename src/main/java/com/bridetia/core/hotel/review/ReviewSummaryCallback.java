/*
 * Handles the summary reply: fills the overall and recommendation rows, writes six category scores
 * into both the expanded and collapsed groups, then starts the first review page. The review list
 * is only requested from here, so it loads only after a successful summary.
 */
package com.bridetia.core.hotel.review;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.util.net.ResponseListener;

final class ReviewSummaryCallback implements ResponseListener<ReviewSummaryResponse>
{
    final ReviewDetailsActivity activity;

    ReviewSummaryCallback(ReviewDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResult(ReviewSummaryResponse response, boolean fromCache)
    {
        // counts, percentages and statistics are read directly, while the category scores come
        // from getters that give 0 when the scores object is missing.
        activity.showReviewSummary(response.statistics.overall, response.percentages.recommend,
                response.counts.total);

        // Each score goes to both groups, so the same values show whichever group crossfadeScores
        // leaves visible.
        ReviewDetailsActivity.setExpandedScore(activity.expandedScoresView, R.id.review_scores_expanded_reviewscoreexpandedview_service,
                response.getCustomerServiceScore());
        ReviewDetailsActivity.setExpandedScore(activity.expandedScoresView, R.id.review_scores_expanded_reviewscoreexpandedview_cleanliness,
                response.getCleanlinessScore());
        ReviewDetailsActivity.setExpandedScore(activity.expandedScoresView, R.id.review_scores_expanded_reviewscoreexpandedview_room,
                response.getRoomQualityScore());
        ReviewDetailsActivity.setExpandedScore(activity.expandedScoresView, R.id.review_scores_expanded_reviewscoreexpandedview_value,
                response.getValueScore());
        ReviewDetailsActivity.setExpandedScore(activity.expandedScoresView, R.id.review_scores_expanded_reviewscoreexpandedview_food,
                response.getFoodQualityScore());
        ReviewDetailsActivity.setExpandedScore(activity.expandedScoresView, R.id.review_scores_expanded_reviewscoreexpandedview_family,
                response.getFamilyScore());

        ReviewDetailsActivity.setCollapsedScore(activity.collapsedScoresView, R.id.review_scores_collapsed_reviewscorecollapsedview_service,
                response.getCustomerServiceScore());
        ReviewDetailsActivity.setCollapsedScore(activity.collapsedScoresView, R.id.review_scores_collapsed_reviewscorecollapsedview_cleanliness,
                response.getCleanlinessScore());
        ReviewDetailsActivity.setCollapsedScore(activity.collapsedScoresView, R.id.review_scores_collapsed_reviewscorecollapsedview_room,
                response.getRoomQualityScore());
        ReviewDetailsActivity.setCollapsedScore(activity.collapsedScoresView, R.id.review_scores_collapsed_reviewscorecollapsedview_value,
                response.getValueScore());
        ReviewDetailsActivity.setCollapsedScore(activity.collapsedScoresView, R.id.review_scores_collapsed_reviewscorecollapsedview_food,
                response.getFoodQualityScore());
        ReviewDetailsActivity.setCollapsedScore(activity.collapsedScoresView, R.id.review_scores_collapsed_reviewscorecollapsedview_family,
                response.getFamilyScore());

        // Request the first page of reviews
        activity.loadReviewPage(1);
    }

    @Override
    public final void onError(Throwable error)
    {
        DebugLog.logCallerForced();

        // Nothing is shown yet, so the error is reported as having no content; the progress is
        // hidden and the review list is never requested.
        activity.showLoadError(error, true);
        activity.hideProgress();
    }
}
