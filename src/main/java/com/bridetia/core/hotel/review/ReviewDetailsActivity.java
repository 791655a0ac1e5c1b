/*
 * Screen showing one hotel's reviews: a ratings summary, two groups of scores and a paged list of
 * reviews. onCreate checks the hotel id and name extras, builds the list with a progress footer
 * and enqueues the summary request; its callback fills the scores and calls loadReviewPage(1).
 * Each details response is appended to the adapter and ends in onPageLoadFinished, and
 * ReviewPagingScrollListener asks for the next page as the list nears its end. The request,
 * callback and listener objects read and write this activity's package fields, so the paging state
 * lives here.
 */
package com.bridetia.core.hotel.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.util.net.ResponseListener;

public class ReviewDetailsActivity extends NetworkActivity
{
    ReviewDetailsAdapter reviewAdapter;
    /**
     * Page asked for by the request in flight; copied to currentPage only when that page's reviews
     * arrive.
     */
    int requestedPage;
    /**
     * Starts at 1 before any page arrives, so the paging listener's first request is for page 2.
     */
    int currentPage = 1;
    int pageSize;
    /**
     * Set from the page count header of each details response; it stays 0 until then, which keeps
     * the paging listener from requesting.
     */
    int pageCount;
    /**
     * True from loadReviewPage until onPageLoadFinished, blocking a second page request meanwhile.
     */
    boolean loading = false;

    int hotelId;
    View summaryView;
    View expandedScoresView;
    View collapsedScoresView;
    CollapsingHeaderListView headerListView;
    private final LoggedHttpRequest<ReviewSummaryResponse> summaryRequest =
            new ReviewSummaryRequest(this);
    private final ResponseListener<ReviewSummaryResponse> summaryCallback =
            new ReviewSummaryCallback(this);
    /**
     * One request and one callback object are reused for every page; the request reads
     * requestedPage and pageSize when it builds the URL.
     */
    final LoggedHttpRequest<ReviewDetailsResponse> detailsRequest =
            new ReviewDetailsRequest(this);
    final ResponseListener<ReviewDetailsResponse> detailsCallback =
            new ReviewDetailsCallback(this);
    View footerView;

    private final AbsListView.OnScrollListener scrollListener =
            new ReviewPagingScrollListener(this);

    /**
     * Builds the Intent this screen expects; onCreate closes the screen if either extra is
     * missing.
     */
    public static Intent createIntent(Context context, int hotelId, String hotelName)
    {
        Intent intent = new Intent(context, ReviewDetailsActivity.class);
        intent.putExtra("extra_hotel_id", hotelId);
        intent.putExtra("extra_hotel_name", hotelName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        hotelId = getIntent().getIntExtra("extra_hotel_id", -1);
        String hotelName = getIntent().getStringExtra("extra_hotel_name");

        // -1 is the default for a missing id, so an id of -1 is treated as missing too.
        if (hotelId == -1 || hotelName == null)
        {
            DebugLog.logCaller();
            finish();
            return;
        }

        setActionBarTitle(getString(R.string.review_details_title), hotelName);
        setContentView(R.layout.review_details);

        reviewAdapter = new ReviewDetailsAdapter(context);

        summaryView = findViewById(R.id.review_details_reviewsummary);
        expandedScoresView = findViewById(R.id.review_details_viewgroup_scores_expanded);
        collapsedScoresView = findViewById(R.id.review_details_viewgroup_scores_collapsed);
        headerListView = (CollapsingHeaderListView) findViewById(R.id.review_details_collapsingheaderlistview);
        headerListView.setOnScrollListener(scrollListener);
        headerListView.setAdapter(reviewAdapter);

        // Inflated against the inner list so it gets list layout params; it is shown and hidden by
        // setFooterVisible and removed once the last page is in.
        View footer = LayoutInflater.from(headerListView.getContext())
                .inflate(R.layout.progress_list_footer, headerListView.listView, false);
        headerListView.listView.addFooterView(footer);
        footerView = footer;

        // The full-screen progress stays up until the summary fails or the first page load ends.
        setProgressVisible(true);
        networkManager.enqueue(summaryRequest, summaryCallback);
    }

    /**
     * Fills the overall and recommendation rows from the same item layout, each with a band icon
     * from RatingUtils.
     */
    void showReviewSummary(float rating, float recommendation, int reviewCount)
    {
        View overallView = summaryView.findViewById(R.id.review_summary_item_overall);
        int band = RatingUtils.getRatingBand(rating, reviewCount);
        int icon = RatingUtils.getRatingIcon(band);
        ImageView overallIcon = (ImageView) overallView.findViewById(R.id.review_summary_imageview_icon);
        overallIcon.setImageResource(icon);
        TextView overallPercentage = (TextView) overallView.findViewById(R.id.review_summary_textview_percentage);
        // The cast truncates: 87.9 shows as "87%".
        overallPercentage.setText((int) rating + "%");
        // reviewCount picks the plural form and is also its format argument.
        String overallLabel = getResources().getQuantityString(R.plurals.review_summary_overall, reviewCount, reviewCount);
        TextView overallLabelView = (TextView) overallView.findViewById(R.id.review_summary_textview_label);
        CharSequence strongText = ViewUtils.applyBoldTypeface(context, overallLabel);
        overallLabelView.setText(strongText);

        View recommendView = summaryView.findViewById(R.id.review_summary_item_recommend);
        band = RatingUtils.getRatingBand(recommendation, reviewCount);
        icon = RatingUtils.getRatingIcon(band);
        ImageView recommendIcon = (ImageView) recommendView.findViewById(R.id.review_summary_imageview_icon);
        recommendIcon.setImageResource(icon);
        TextView recommendPercentage = (TextView) recommendView.findViewById(R.id.review_summary_textview_percentage);
        recommendPercentage.setText((int) recommendation + "%");
        TextView recommendLabel = (TextView) recommendView.findViewById(R.id.review_summary_textview_label);
        recommendLabel.setText(R.string.review_summary_recommend);

        ImageView tileImage = (ImageView)
                summaryView.findViewById(R.id.review_summary_imageview_divider);
        ViewUtils.tileVertically(tileImage);
    }

    void loadReviewPage(int page)
    {
        // Page 1 relies on the full-screen progress; later pages use the footer.
        if (page > 1)
        {
            setFooterVisible(true);
        }

        loading = true;
        requestedPage = page;
        // Every request asks for 50 reviews.
        pageSize = 50;

        networkManager.enqueue(detailsRequest, detailsCallback);
    }

    /**
     * Server error responses get a fixed title and message; other failures go to
     * ErrorDialogs.showError. noContentShown is passed on in both cases.
     */
    void showLoadError(Throwable error, boolean noContentShown)
    {
        if (error instanceof ErrorResponseException)
        {
            ErrorDialogs.showDialog(this, noContentShown,
                    R.string.review_details_error_title, R.string.review_details_error_message);
        }
        else
        {
            ErrorDialogs.showError(this, noContentShown, error);
        }
    }

    void hideProgress()
    {
        setProgressVisible(false);
    }

    void showContent()
    {
        summaryView.setVisibility(View.VISIBLE);
        headerListView.setVisibility(View.VISIBLE);
    }

    /**
     * Called on success and on error, so the loading flag is cleared either way.
     */
    void onPageLoadFinished()
    {
        setProgressVisible(false);
        setFooterVisible(false);
        loading = false;

        // No more pages to load, so the progress footer is no longer needed
        if (currentPage >= pageCount)
        {
            headerListView.listView.removeFooterView(footerView);
        }
    }

    /**
     * The view found by id must be a ReviewScoreExpandedView, or the cast fails.
     */
    static void setExpandedScore(View viewGroup, int resourceId, int score)
    {
        ReviewScoreExpandedView value =
                (ReviewScoreExpandedView) viewGroup.findViewById(resourceId);
        value.setValue(score);
    }

    static void setCollapsedScore(View viewGroup, int resourceId, int score)
    {
        ReviewScoreCollapsedView value =
                (ReviewScoreCollapsedView) viewGroup.findViewById(resourceId);
        value.setValue(score);
    }

    /**
     * GONE rather than INVISIBLE, so the footer takes no space while hidden.
     */
    final void setFooterVisible(boolean isFooterVisible)
    {
        footerView.setVisibility(isFooterVisible ? View.VISIBLE : View.GONE);
    }
}
