/*
 * Removes itself on the first global layout pass, then smooth-scrolls the ScrollView so that the
 * child sits near its top.
 */
package com.bridetia.core.util;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.asiarooms.R;

final class ScrollToViewListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View view;
    final int margin;
    final Context context;
    final ScrollView parent;

    ScrollToViewListener(View childToScroll, int margin, Context context, ScrollView parent) {
        this.view = childToScroll;
        this.margin = margin;
        this.context = context;
        this.parent = parent;
    }

    @Override
    public void onGlobalLayout() {
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The child's top plus the margin, minus the error_scroll_up_offset dimension, clamped at
        // 0. For example, top 50, margin 10 and offset 80 give 0 rather than -20.
        int y = (int) Math.max(0, margin + view.getTop() - context.getResources().getDimension(R.dimen.error_scroll_up_offset));
        parent.smoothScrollTo(0, y);
    }
}
