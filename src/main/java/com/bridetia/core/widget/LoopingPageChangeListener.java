/*
 * Keeps a LoopingViewPager's loop going. When the pager rests on the first or last raw page, it
 * jumps there without animation to the position getRealPosition gives for that page. It does this
 * both from scroll offsets and when the scroll state becomes idle.
 */
package com.bridetia.core.widget;

import android.support.v4.view.ViewPager;

final class LoopingPageChangeListener implements ViewPager.OnPageChangeListener {
    final LoopingViewPager pager;
    private float lastOffset;

    LoopingPageChangeListener(LoopingViewPager looper) {
        this.pager = looper;
        // Starting at -1 means the very first callback can never count as a second zero offset in
        // a row.
        lastOffset = -1;
    }

    @Override
    public final void onPageSelected(int position) {
        // Do nothing here
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pager.loopAdapter != null) {
            // Jumps only after two callbacks in a row both report offset 0, meaning the pager has
            // settled. For example, with a count of 5 and the pager resting at position 4, it
            // moves without animation to getRealPosition(4).
            if (positionOffset == 0f && lastOffset == 0f && (position == 0 || position == pager.loopAdapter.getCount() - 1)) {
                pager.setCurrentItem(pager.loopAdapter.getRealPosition(position), false);
            }
        }

        // Stored after the check, so the next callback compares against this one.
        lastOffset = positionOffset;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (pager.loopAdapter != null) {
            int position = LoopingViewPager.getRawCurrentItem(pager);
            // Idle state is a second route to the same jump, using the raw pager position.
            if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == pager.loopAdapter.getCount() - 1)) {
                pager.setCurrentItem(pager.loopAdapter.getRealPosition(position), false);
            }
        }
    }
}
