/*
 * Hosts a list under a header that is drawn over it and slides up as the list scrolls, until only
 * the collapsed scores strip stays visible. After inflation it finds the header, the two score
 * groups and the list. It then inserts a blank first row as tall as the header, so list content
 * starts below it. All list scroll events go to a HeaderScrollForwarder, which shifts the header
 * through headerOffset, records row heights and calls crossfadeScores; the forwarder then passes
 * each event to the listener given to setOnScrollListener, when one is set.
 */
package com.bridetia.core.hotel.review;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.asiarooms.R;

public class CollapsingHeaderListView extends RelativeLayout
{
    /**
     * Created in the constructor so it exists before onFinishInflate attaches it to the list.
     */
    private final AbsListView.OnScrollListener scrollForwarder;
    /**
     * Outside listener that receives each event after the forwarder has handled it; null means
     * none.
     */
    AbsListView.OnScrollListener scrollListener;

    View headerView;
    private View expandedScoresView;
    View collapsedScoresView;
    ListView listView;

    /**
     * Total pixels the header has been shifted, from 0 down to the negative limit worked out by
     * the forwarder.
     */
    int headerOffset;
    /**
     * List scroll position seen at the previous scroll event, used to get the change per event.
     */
    int lastScrollTop;
    private boolean scoresExpanded;

    /**
     * Height of each list row by adapter position, including the spacer row at 0, filled as rows
     * come into view.
     */
    final SparseIntArray childHeights = new SparseIntArray();

    public CollapsingHeaderListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        scrollForwarder = new HeaderScrollForwarder(this);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        headerView = findViewById(R.id.review_details_viewgroup_collapsing_header);
        // Measured before any layout so its height can size the spacer row below.
        headerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        expandedScoresView = findViewById(R.id.review_details_viewgroup_scores_expanded);
        collapsedScoresView = findViewById(R.id.review_details_viewgroup_scores_collapsed);
        listView = (ListView) findViewById(R.id.review_details_listview);

        // Add a spacer in the list to "raise" the top of the header
        View blankView = new View(getContext());
        AbsListView.LayoutParams blankParams =
                new AbsListView.LayoutParams(0, headerView.getMeasuredHeight());
        blankView.setLayoutParams(blankParams);
        listView.addHeaderView(blankView);

        listView.setOnScrollListener(scrollForwarder);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass puts the header back at its laid-out position, so the current shift is
        // applied again.
        headerView.offsetTopAndBottom(headerOffset);
    }

    @SuppressLint("NewApi")
    final void crossfadeScores(boolean expand, boolean animate)
    {
        // animate() and setAlpha are only used on Honeycomb and later; older versions switch
        // visibility at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            animate = false;
        }

        // Passing expand as true shows the collapsed scores and hides the expanded ones; a call
        // that asks for the current state does nothing.
        if (expand && !scoresExpanded)
        {
            scoresExpanded = true;

            if (animate)
            {
                // The outgoing view fades over 125 ms and the incoming one starts after a 125 ms
                // delay, so the two fades run one after the other.
                expandedScoresView.animate().alpha(0).setDuration(125L).setStartDelay(0L).start();
                collapsedScoresView.setVisibility(View.VISIBLE);
                collapsedScoresView.setAlpha(0);
                collapsedScoresView.animate().alpha(1).setDuration(125L).setStartDelay(125L).start();
            }
            else
            {
                expandedScoresView.setVisibility(View.INVISIBLE);
                collapsedScoresView.setVisibility(View.VISIBLE);
            }
        }
        else if (!expand && scoresExpanded)
        {
            scoresExpanded = false;

            if (animate)
            {
                collapsedScoresView.animate().alpha(0).setDuration(125L).setStartDelay(0L).start();
                expandedScoresView.setAlpha(0);
                expandedScoresView.animate().alpha(1).setDuration(125L).setStartDelay(125L).start();
            }
            else
            {
                expandedScoresView.setVisibility(View.VISIBLE);
                collapsedScoresView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setAdapter(ListAdapter adapter)
    {
        listView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener)
    {
        scrollListener = listener;
    }
}
