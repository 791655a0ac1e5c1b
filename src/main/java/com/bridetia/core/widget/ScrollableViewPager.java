package com.bridetia.core.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Swipe handling is left to ScrollConflictTouchListener, which is set in the constructor.
 */
public class ScrollableViewPager extends ViewPager {

    /**
     * Default value for min page swipe distance, in pixels
     */
    private static final float MIN_SWIPE_DISTANCE = 20;

    int touchSlop;

    /**
     * Raw position of the last touch down, kept by the touch listener.
     */
    int downX;
    int downY;

    /**
     * Pixel value min page swipe distance
     */
    int minSwipeDistance;

    //
    // Constructor
    //

    public ScrollableViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Set min swipe distance
        int pixelSwipeDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, MIN_SWIPE_DISTANCE, getResources().getDisplayMetrics());
        // COMPLEX_UNIT_PX returns the value unchanged, so the distance stays 20 px at every screen
        // density.
        setOnTouchListener(new ScrollConflictTouchListener(this, pixelSwipeDistance));
    }
}
