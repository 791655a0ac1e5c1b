package com.bridetia.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when a scroll has settled: once no scroll change has
 * happened for SCROLL_END_DELAY ms.
 */
public class ObservableScrollView extends ScrollView {

    private static final long SCROLL_END_DELAY = 100;

    private OnScrollEndListener onScrollListener;

    private final Runnable scrollEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (onScrollListener != null) {
                onScrollListener.onScrollEnd();
            }
        }
    };

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollEndListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Every change restarts the delay, so the listener runs once per settled scroll.
        removeCallbacks(scrollEndRunnable);
        postDelayed(scrollEndRunnable, SCROLL_END_DELAY);
    }

    public interface OnScrollEndListener {
        void onScrollEnd();
    }
}
