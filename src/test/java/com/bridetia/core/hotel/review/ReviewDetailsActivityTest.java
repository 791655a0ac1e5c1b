/*
 * Checks the review screen for hotel 101 against the stub server, which has three reviews on a
 * single page. The tests cover the summary percentages and scores, the adapter's contents, the end
 * of paging, and the show more/less toggle on a review body. setUp waits until the summary is
 * visible and loading has ended, so every test starts with the first page already bound.
 */
package com.bridetia.core.hotel.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reviews of hotel 101 (three reviews, one page) from the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewDetailsActivityTest {

    private ReviewDetailsActivity activity;

    @Before
    public void setUp() {
        activity = (ReviewDetailsActivity) AppHost.open(
                ReviewDetailsActivity.createIntent(AppHost.prepare(), 101, "Marina Lights Hotel"));
        // Both conditions are needed: the summary can be visible while a page request is still
        // running, so loading must also be false before the adapter is read.
        AppHost.waitFor(() -> activity.summaryView.getVisibility() == View.VISIBLE && !activity.loading);
    }

    @Test
    public void showsPercentagesScoresAndTheFirstPage() {
        View overall = activity.findViewById(R.id.review_summary_item_overall);
        View recommend = activity.findViewById(R.id.review_summary_item_recommend);
        assertEquals("80%", ((TextView) overall.findViewById(R.id.review_summary_textview_percentage)).getText().toString());
        assertEquals("66%", ((TextView) recommend.findViewById(R.id.review_summary_textview_percentage)).getText().toString());
        // Only a positive service rating is required here, not an exact value.
        assertTrue(((com.bridetia.core.widget.RatingView) activity.expandedScoresView
                .findViewById(R.id.review_scores_expanded_reviewscoreexpandedview_service)
                .findViewById(R.id.review_score_expanded_ratingview)).getValue() > 0);
        assertEquals(3, activity.reviewAdapter.getCount());
        assertEquals("Best view in town", activity.reviewAdapter.getItem(0).title);
    }

    @Test
    public void afterTheLastPageNoFurtherPageIsRequested() {
        // Since pageCount and currentPage are both 1, there is no further page, and the list has
        // no footer view.
        assertEquals(1, activity.pageCount);
        assertEquals(1, activity.currentPage);
        assertEquals(0, activity.headerListView.listView.getFooterViewsCount());

        // Selecting the position just past the last review scrolls to the end of the list. Because
        // the only page is already loaded, no request starts, loading stays false and currentPage
        // stays 1.
        activity.headerListView.listView.setSelection(activity.reviewAdapter.getCount());
        AppHost.idle();
        assertFalse(activity.loading);
        assertEquals(1, activity.currentPage);
    }

    @Test
    public void aReviewBodyTogglesShowMoreAndLess() {
        // The adapter binds a fresh view because the convert view is null; the view's tag is the
        // ViewHolder whose fields the toggle changes.
        ReviewDetailsAdapter.ViewHolder holder = (ReviewDetailsAdapter.ViewHolder)
                activity.reviewAdapter.getView(0, null, activity.headerListView.listView).getTag();

        // The first click lifts the line limit to Integer.MAX_VALUE and relabels the toggle show
        // less. The second click restores the adapter's textLineCount limit.
        holder.toggleContainer.performClick();
        assertEquals(Integer.MAX_VALUE, holder.bodyText.getSupportMaxLines());
        assertEquals(activity.getString(R.string.general_show_less), holder.toggleLabel.getText().toString());
        holder.toggleContainer.performClick();
        assertEquals(activity.reviewAdapter.textLineCount, holder.bodyText.getSupportMaxLines());
    }
}
