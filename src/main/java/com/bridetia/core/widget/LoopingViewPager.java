package com.bridetia.core.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.quatetia.DebugLog;

import java.lang.reflect.Field;

/**
 * A ViewPager that wraps its adapter so that paging loops around from the last page to the first.
 */
public class LoopingViewPager extends ScrollableViewPager {
    /**
     * Null until setAdapter runs; getAdapter and getCurrentItem check for that.
     */
    InfinitePagerAdapter loopAdapter;

    // Raw pager position, including the padding pages
    static int getRawCurrentItem(LoopingViewPager pager) {
        // The raw position counts the leading padding page, so real page 0 is raw position 1.
        return pager.superGetCurrentItem();
    }

    public LoopingViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // This goes to the superclass because this class's own setOnPageChangeListener always
        // throws. The internal listener must stay the only one registered.
        super.setOnPageChangeListener(pageChangeListener);
        // Installed from the constructor, so every instance scrolls over 350 ms once the scroller
        // swap succeeds.
        setScrollDuration(350);
    }

    /**
     * Not supported by this pager.
     * <p/>
     * Throws {@link UnsupportedOperationException}.
     */
    @Override
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        // Throwing keeps callers from replacing the internal page change listener.
        throw new UnsupportedOperationException("OnPageChangeListener not supported in LoopingViewPager. See Javadoc.");
    }

    public void setScrollDuration(int durationMs) {
        try {
            Field mScroller;
            // Reads the private ViewPager field by name. If the field is missing or inaccessible,
            // the catch below keeps the default scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new DecelerateInterpolator();
            DurationScroller scroller = new DurationScroller(this, getContext(), sInterpolator, durationMs);
            mScroller.set(this, scroller);
        } catch (Exception e) {
            // A failure is only logged, and paging keeps ViewPager's default speed.
            DebugLog.logCallerForced();
        }
    }

    // Listens for page changes of the pager
    private ViewPager.OnPageChangeListener pageChangeListener = new LoopingPageChangeListener(this);

    /**
     * Wraps the given adapter in a looping adapter and shows its first page.
     *
     * @param adapter Adapter providing the real pages
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Initialize looping adapter for setting adapter
        loopAdapter = new InfinitePagerAdapter(adapter);
        // The initial position is set after the wrapper is attached, so item 0 maps to raw
        // position 1 and not onto a padding page.
        super.setAdapter(loopAdapter);
        // Set initial position
        setCurrentItem(0, false);
    }

    /**
     * Returns the set pagerAdapter.
     */
    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's adapter, not the wrapper, or null before setAdapter.
        return loopAdapter != null ? loopAdapter.adapter : loopAdapter;
    }

    /**
     * Returns the current selected page.
     */
    @Override
    public int getCurrentItem() {
        // Turns the raw position back into a real index, or 0 when no adapter is set.
        return loopAdapter != null ? loopAdapter.getRealPosition(super.getCurrentItem()) : 0;
    }

    /**
     * Sets the current selected page.
     */
    @Override
    public void setCurrentItem(final int item, final boolean smoothScroll) {
        // Only adds one for the leading padding page and does no wrapping. An item past the real
        // range is left for ViewPager to handle.
        super.setCurrentItem(InfinitePagerAdapter.toPagerPosition(item), smoothScroll);
    }

    /**
     * Sets the current selected page. No smooth scrolling.
     * Use {@link #setCurrentItem(int, boolean)} when animation needed.
     */
    @Override
    public void setCurrentItem(final int item) {
        setCurrentItem(item, false);
    }

    /**
     * Adds one padding page at each end and forwards every call to the wrapped adapter using real
     * positions.
     */
    static final class InfinitePagerAdapter extends PagerAdapter {
        PagerAdapter adapter;

        public InfinitePagerAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            // Changes announced on the wrapped adapter are passed on to the pager through this one.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    InfinitePagerAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Both padding pages map onto real pages, so the wrapped adapter can be asked for one
            // real position from two raw positions.
            return adapter.instantiateItem(container, getRealPosition(position));
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, getRealPosition(position), object);
        }

        /**
         * With 3 real pages the count is 5: raw 0 shows real 2 and raw 4 shows real 0.
         */
        @Override
        public final int getCount() {
            // real count plus one padding page at each end, or no pages when there are no real ones
            int realcount = adapter.getCount();
            return realcount == 0 ? 0 : realcount + 2;
        }

        public final int getRealPosition(int position) {
            int real = position - 1;
            int realcount = adapter.getCount();
            // Java's % keeps the sign of the left operand, so a negative remainder is moved up by
            // realcount. For example, raw 0 gives -1, which becomes 2. An empty wrapped adapter
            // gives 0.
            if (realcount == 0) {
                return 0;
            }
            return real % realcount >= 0 ? real % realcount : real % realcount + realcount;
        }

        /**
         * @return ViewPager position
         */
        public static int toPagerPosition(int position) {
            // we return index+1
            return position + 1;
        }

        @Override
        public final void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public final int getItemPosition(Object object) {
            // Only a request to recreate the page is passed on; a real index maps to more than one raw page.
            return adapter.getItemPosition(object) == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public final void restoreState(Parcelable bundle, ClassLoader classLoader) {
            adapter.restoreState(bundle, classLoader);
        }

        @Override
        public final Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public final void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }
    }

    private int superGetCurrentItem() {
        // getCurrentItem is overridden to return real positions, so this is the only way the
        // static getRawCurrentItem can reach the unmapped value.
        return super.getCurrentItem();
    }
}
