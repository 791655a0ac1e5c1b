/*
 * Scroller that ignores the duration passed to startScroll and always uses the one given at
 * construction, so every scroll it drives takes the same fixed time.
 */
package com.bridetia.core.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

final class DurationScroller extends Scroller {
    final LoopingViewPager pager;
    final int duration;

    DurationScroller(LoopingViewPager looper, Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        this.pager = looper;
        this.duration = duration;
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
