/*
 * Passes a click on a navigation entry to NavigationView's listener, using the NavigationItem
 * stored as the clicked view's tag.
 */
package com.bridetia.core.navigation;

import android.view.View;

final class NavigationItemClickListener implements View.OnClickListener {
    final NavigationView navigationView;

    NavigationItemClickListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onClick(View v) {
        // Clicks before a listener is set are ignored.
        if (navigationView.navigationListener != null) {
            navigationView.navigationListener.onNavigationItemSelected((NavigationItem) v.getTag());
        }
    }
}
