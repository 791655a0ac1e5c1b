/*
 * Decides whether a drag belongs to a ScrollableViewPager or to its parent. It records the down
 * point in the pager's shared downX and downY fields and compares later moves against it. It then
 * sets the intercept flags on the pager and on its parent.
 */
package com.bridetia.core.widget;

import android.view.MotionEvent;
import android.view.View;

final class ScrollConflictTouchListener implements View.OnTouchListener {
    final ScrollableViewPager pager;
    final int touchSlop;

    ScrollConflictTouchListener(ScrollableViewPager viewPager, int touchSlop) {
        this.pager = viewPager;
        this.touchSlop = touchSlop;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the distance correct even if the views move during
                // the drag.
                pager.downX = (int) event.getRawX();
                pager.downY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // On release both intercept flags are reset, so the next gesture starts undecided.
                pager.requestDisallowInterceptTouchEvent(false);

                pager.getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_MOVE:
                int horizontalDiff = Math.abs((int) (event.getRawX()) - pager.downX);
                int verticalDiff = Math.abs((int) (event.getRawY()) - pager.downY);

                // Adjust the touch ability based on how much drag is in each direction.
                if (verticalDiff > horizontalDiff && verticalDiff > touchSlop) {
                    // User looking to scroll the parent scroll view
                    pager.requestDisallowInterceptTouchEvent(true);
                    // The pager's request is passed up to its parent, so this call must come after
                    // it to let the parent intercept again.
                    pager.getParent().requestDisallowInterceptTouchEvent(false);

                } else if (horizontalDiff > verticalDiff && horizontalDiff > touchSlop) {
                    // User looking to scroll the view pager
                    pager.requestDisallowInterceptTouchEvent(false);
                    // Horizontal wins, so the parent is told not to intercept and the pager keeps
                    // the drag. Movements within the slop change nothing.
                    pager.getParent().requestDisallowInterceptTouchEvent(true);
                }
        }

        // Returning false lets every event go on to the pager's own touch handling. This listener
        // only adjusts the flags.
        return false;
    }
}
