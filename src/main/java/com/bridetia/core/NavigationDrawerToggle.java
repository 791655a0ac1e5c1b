package com.bridetia.core;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.asiarooms.R;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.util.KeyboardUtils;

final class NavigationDrawerToggle extends ActionBarDrawerToggle {

    final NetworkActivity activity;

    /**
     * NetworkActivity passes itself as both arguments; the base toggle drives hostActivity.
     */
    NavigationDrawerToggle(NetworkActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int navigationIcon) {
        super(hostActivity, drawerLayout, navigationIcon, R.string.navigation_open, R.string.navigation_close);
        this.activity = activity;
    }

    /**
     * Called when a drawer has settled in a completely closed state.
     */
    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        NetworkActivity.setNavigationActionBarShown(activity, false);
        // navigationOpened is cleared when a different navigation item is picked. Closing after
        // navigating therefore does not re-track the previous screen.
        if(((NetworkActivity)activity).navigationOpened) {
            AnalyticsTracker.trackScreen(activity.context, AnalyticsTracker.getPreviousScreen("global_nav"));
        }
        // Rebuilds the options menu so it matches the drawer state.
        activity.supportInvalidateOptionsMenu();
    }

    /**
     * Called when a drawer has settled in a completely open state.
     * The drawer is interactive at this point.
     */
    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        KeyboardUtils.hideKeyboard(activity, ((NetworkActivity)activity).navigationView);
        AnalyticsTracker.trackScreen(activity.context, "global_nav");
        ((NetworkActivity)activity).navigationOpened = true;
        activity.supportInvalidateOptionsMenu();
    }

    /**
     * Called when a drawer's position changes.
     * @param drawerView The child view that was moved
     * @param slideOffset The new offset of this drawer within its range, from 0-1
     */
    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        // An offset of 0 while the drawer is not open means it slid back shut, e.g. after a
        // cancelled drag. The default bar returns before onDrawerClosed fires.
        if(slideOffset == 0.0f && !activity.isNavigationDrawerOpen()) {
            NetworkActivity.setNavigationActionBarShown(activity, false);
        }
        super.onDrawerSlide(drawerView, slideOffset);
    }

    /**
     * Called when the drawer motion state changes. The new state will be one of
     * {@link android.support.v4.widget.DrawerLayout#STATE_IDLE}, {@link android.support.v4.widget.DrawerLayout#STATE_DRAGGING} or {@link android.support.v4.widget.DrawerLayout#STATE_SETTLING}.
     *
     * @param newState The new drawer motion state
     */
    @Override
    public final void onDrawerStateChanged(int newState) {
        // Swaps in the navigation bar as soon as a drag or settle starts from closed. The open
        // check keeps a closing drawer, which also settles, from switching back.
        if((newState == DrawerLayout.STATE_SETTLING || newState == DrawerLayout.STATE_DRAGGING) && !activity.isNavigationDrawerOpen()) {
            NetworkActivity.setNavigationActionBarShown(activity, true);
        }
    }
}
