/*
 * Tracks how far the list has scrolled and slides the header of a CollapsingHeaderListView to
 * match, then forwards every scroll event to that view's outside listener when one is set. The
 * scroll position is rebuilt from row heights cached in the view's childHeights. The header shift
 * is kept in its headerOffset between events.
 */
package com.bridetia.core.hotel.review;

import android.view.View;
import android.widget.AbsListView;

final class HeaderScrollForwarder implements AbsListView.OnScrollListener
{
    final CollapsingHeaderListView header;

    HeaderScrollForwarder(CollapsingHeaderListView header)
    {
        this.header = header;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (header.scrollListener != null)
        {
            header.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
        if (header.listView.getChildCount() > 0)
        {
            // Remember row heights so the absolute scroll position can be worked out
            for (int i = 0; i < visibleItemCount; ++i)
            {
                View child = header.listView.getChildAt(i);
                int listItemIndex = firstVisibleItem + i;
                header.childHeights.put(listItemIndex, child.getHeight());
            }
            View firstChild = header.listView.getChildAt(0);
            // The first row's top minus the cached heights of all rows above it gives a position
            // that is 0 at the top and grows more negative as content moves up; rows never seen
            // count as 0.
            int currentScrollTop = firstChild.getTop();
            for (int i = 0; i < firstVisibleItem; ++i)
            {
                currentScrollTop -= header.childHeights.get(i);
            }

            int deltaScrollTop = currentScrollTop - header.lastScrollTop;
            // The header may rise until only the collapsed scores remain; a 300 px header with a
            // 100 px strip gives -200.
            int maxOffset = -(header.headerView.getHeight()
                    - header.collapsedScoresView.getHeight());

            // A negative change means content moved up.
            if (deltaScrollTop < 0)
            {
                if (currentScrollTop > maxOffset)
                {
                    // Moves by the change but stops at the limit: with offset -180 and change -50,
                    // max(-50, -20) moves it 20 px, to -200.
                    int offsetThisTime = Math.max(deltaScrollTop,
                            maxOffset - header.headerOffset);
                    header.headerView.offsetTopAndBottom(offsetThisTime);
                    header.headerOffset += offsetThisTime;
                }
                else
                {
                    // Past the limit the header is snapped to it and the collapsed scores are
                    // shown.
                    if (header.headerOffset != maxOffset)
                    {
                        header.headerView.offsetTopAndBottom(
                                maxOffset - header.headerOffset);
                        header.headerOffset = maxOffset;
                    }
                    header.crossfadeScores(true, true);
                }
            }
            else if (deltaScrollTop > 0)
            {
                if (currentScrollTop > maxOffset)
                {
                    // The first cap keeps the header from going below its resting 0; the second
                    // keeps it no lower than the list position allows: at position -150 with
                    // offset -200 and change 50, both caps give 50, ending at -150.
                    int offsetThisTime = Math.min(deltaScrollTop, -header.headerOffset);
                    offsetThisTime = Math.min(-maxOffset - Math.abs(currentScrollTop),
                            offsetThisTime);
                    header.headerView.offsetTopAndBottom(offsetThisTime);
                    header.headerOffset += offsetThisTime;
                    header.crossfadeScores(false, true);
                }
            }

            header.lastScrollTop = currentScrollTop;
        }
        // Forwarded even when the list has no children.
        if (header.scrollListener != null)
        {
            header.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }
}
