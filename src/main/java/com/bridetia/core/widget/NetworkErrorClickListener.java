package com.bridetia.core.widget;

import android.view.View;

/**
 * Click listener for a NetworkErrorView. Its onClick does nothing and it only keeps the view it
 * was built for.
 */
final class NetworkErrorClickListener implements View.OnClickListener {
    final NetworkErrorView errorView;

    NetworkErrorClickListener(NetworkErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public final void onClick(View v) {
        // Clicks are deliberately ignored
    }
}
