/*
 * Forwards taps on the sticky bar's booking area to the bar's StickyBarListener, and ignores them
 * while none is set.
 */
package com.bridetia.core.basket;

import android.view.View;

final class StickyBarClickListener implements View.OnClickListener {
    final BasketStickyBar stickyBar;

    StickyBarClickListener(BasketStickyBar stickyBar) {
        this.stickyBar = stickyBar;
    }

    @Override
    public final void onClick(View v) {
        if (stickyBar.listener != null)
            stickyBar.listener.onStickyBarClick();
    }
}
