/*
 * Base activity that runs a background network connector for its lifetime and, where the layout
 * has one, a navigation drawer. Opening or closing the drawer swaps the action bar's custom view.
 * onCreate starts a thread that binds the connector's service, and onDestroy unbinds it.
 * Subclasses call setupNavigation after setContentView, which wires NavigationItemListener and
 * NavigationDrawerToggle to this activity's package-private fields. Top-level navigation unwinds
 * the back stack: finishWithResult sends result code 1 naming a class, and onActivityResult
 * forwards it until that class is reached.
 */
package com.bridetia.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.asiarooms.R;
import com.bridetia.core.account.AccountActivity;
import com.bridetia.core.account.AccountAddressFormatter;
import com.bridetia.core.account.UserDetailsRequest;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.booking.BookingListActivity;
import com.bridetia.core.booking.BookingListLoader;
import com.bridetia.core.favourites.FavouritesListActivity;
import com.bridetia.core.navigation.NavigationItem;
import com.bridetia.core.navigation.NavigationView;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.CacheExpiryTask;
import com.bridetia.core.util.StringUtils;
import com.bridetia.core.util.cache.BitmapCache;
import com.bridetia.core.util.net.BindServiceTask;
import com.bridetia.core.util.net.NetworkServiceConnector;
import com.bridetia.core.widget.ProgressView;
import com.quatetia.DebugLog;

/**
 * Base {@link Activity} providing the navigation drawer and the network manager.
 */
public abstract class NetworkActivity extends BrideTiaActionBarActivity {
    private static final int NAVIGATION_ICON = R.drawable.navigation_icon;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The item this screen represents. NavigationItemListener ignores selections equal to it, and
     * it is highlighted each time the navigation bar is shown.
     */
    NavigationItem currentNavigationItem;
    ActionBarCustomView navigationActionBar;
    Animation navigationBarFadeIn;
    Animation navigationBarFadeOut;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Set when the drawer settles open and cleared when a different item is chosen. onDrawerClosed
     * tracks the previous screen only while this is set.
     */
    boolean navigationOpened = false;
    private final NavigationView.NavigationListener navigationListener = new NavigationItemListener(this);

    public NetworkServiceConnector networkManager = new NetworkServiceConnector();
    /**
     * Subclasses may clear this before onStart to skip the analytics start and stop calls.
     */
    public boolean analyticsEnabled = true;

    /**
     * Switches the action bar between the navigation custom view (while the drawer is shown)
     * and the default custom view.
     */
    static void setNavigationActionBarShown(NetworkActivity activity, boolean shown) {
        // Each branch first compares against the current custom view, so repeated calls during a
        // drag do not restart the fade animations.
        if (shown) {
            if (activity.actionBar.getCustomView() != activity.navigationActionBar) {
                NavigationView navigationView = activity.navigationView;
                Context context = navigationView.getContext();
                boolean loggedIn = AccountPrefs.isLoggedIn(context);
                // The username row is shown only for a logged-in account. Its text falls back to
                // the email when the joined forename and surname are blank.
                if (loggedIn) {
                    String email = AccountPrefs.getEmail(context);
                    String fullName = AccountAddressFormatter.joinNonEmpty(AccountPrefs.getForename(context), AccountPrefs.getSurname(context));
                    String displayName = StringUtils.isBlank(fullName) ? email : fullName;
                    navigationView.usernameView.setText(displayName);
                }
                navigationView.usernameView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
                activity.navigationView.setSelectedItem(activity.currentNavigationItem);
                // The swap relies on the navigation bar and both animations from setupNavigation,
                // so it needs a layout in which drawer_layout was found.
                activity.defaultActionBarView.startAnimation(activity.navigationBarFadeOut);
                activity.actionBar.setCustomView(activity.navigationActionBar);
                activity.navigationActionBar.startAnimation(activity.navigationBarFadeIn);
            }
        } else if (activity.actionBar.getCustomView() != activity.defaultActionBarView) {
            activity.navigationActionBar.startAnimation(activity.navigationBarFadeOut);
            activity.actionBar.setCustomView(activity.defaultActionBarView);
            activity.defaultActionBarView.startAnimation(activity.navigationBarFadeIn);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A connector that already has a thread means onCreate ran twice on this instance. The
        // thread binds the service with this activity's context, and onDestroy unbinds it.
        if (networkManager.thread != null) {
            throw new IllegalStateException("NetworkManager already started.");
        }
        networkManager.stopped = false;
        networkManager.thread = new Thread(new BindServiceTask(networkManager, this.context));
        networkManager.thread.start();
    }

    @Override
    public final void setupActionBar(int titleId, int subtitleId, int drawerIconId) {
        super.setupActionBar(titleId, subtitleId, drawerIconId);
        setupDrawer(drawerIconId);
    }

    private void setupDrawer(int navigationIcon) {
        drawerToggle = new NavigationDrawerToggle(this, this, drawerLayout, navigationIcon);
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * Sets up the navigation drawer for this Activity. This method must be called after
     * this class' setContentView has been called (as findViewById needs to be called). This should be called
     * in the sub-class' onCreate method.
     *
     * @param currentItem the navigation item of this Activity
     */
    public final void setupNavigation(NavigationItem currentItem) {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Without drawer_layout this only logs the caller. drawerLayout then stays null, so
        // isNavigationDrawerOpen returns false and setActionBarCustomView applies every change.
        if (drawerLayout != null) {
            navigationView = (NavigationView) findViewById(R.id.navigationview);
            navigationView.setNavigationListener(navigationListener);
            currentNavigationItem = currentItem;
            navigationActionBar = (ActionBarCustomView) LayoutInflater.from(context).inflate(R.layout.action_bar_navigation, null);

            drawerLayout.setScrimColor(getResources().getColor(R.color.general_dim));

            navigationBarFadeIn = AnimationUtils.loadAnimation(this, R.anim.navigation_bar_fade_in);
            navigationBarFadeOut = AnimationUtils.loadAnimation(this, R.anim.navigation_bar_fade_out);

            setupDrawer(NAVIGATION_ICON);
        } else {
            DebugLog.logCaller();
        }
    }

    /**
     * Returns whether the drawer is currently open.
     */
    public final boolean isNavigationDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(navigationView);
    }

    @Override
    public final void setActionBarCustomView(ActionBarCustomView layout) {
        // Do not change the custom view while the navigation drawer is visible.
        boolean shouldChangeView = !(drawerLayout != null && drawerLayout.isDrawerVisible(navigationView));
        // isDrawerVisible is also true part-way through a slide. A request made then is dropped,
        // not queued.
        if (shouldChangeView) {
            super.setActionBarCustomView(layout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(analyticsEnabled) {
            AnalyticsTracker.onActivityStart(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Account details are refetched when the stored update time is more than 86400000 ms (one
        // day) old. A missing time reads as 0, so a logged-in user with no stored time always
        // triggers a fetch.
        if (AccountPrefs.isLoggedIn(context) && System.currentTimeMillis()
                - context.getSharedPreferences("account", 0).getLong("pref_name_updated_time", 0L) > 86400000L) {
            networkManager.enqueue(new UserDetailsRequest(context), new UserInfoCallback(context));
        }

        if (AccountPrefs.isLoggedIn(context)) {
            long maxAgeMillis = new BookingListLoader(context).getCacheMaxAge();
            // A value of -1 skips the reload. Otherwise bookings are enqueued with no callback
            // when the current time minus that value exceeds one day.
            if(maxAgeMillis != -1L && System.currentTimeMillis() - maxAgeMillis > 24 * 60 * 60 * 1000) {
                networkManager.enqueue(new BookingListLoader(context), null);
            }
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long lastPruned = prefs.getLong("pref_bitmap_file_cache_pruned", 0L);
        // The prune time is stored right after the low-priority thread starts, not when it
        // finishes. A resume within the next day therefore starts no second prune, even if the
        // first is still running.
        if(System.currentTimeMillis() - lastPruned > 86400000L) {
            BitmapCache cache = BitmapCache.getInstance(context);
            Thread pruneThread = new Thread(new CacheExpiryTask(cache, context));
            pruneThread.setPriority(Thread.MIN_PRIORITY);
            pruneThread.start();

            prefs.edit().putLong("pref_bitmap_file_cache_pruned", System.currentTimeMillis()).apply();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(analyticsEnabled) {
            AnalyticsTracker.onActivityStop(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unbindService(networkManager.connection);
        networkManager.stopped = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        // Pass the event to ActionBarDrawerToggle, if it returns true then it has consumed the event
        if (drawerToggle == null || !drawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                default:
                    consumed = false;
                    break;
            }
            if (!consumed) {
                consumed = super.onOptionsItemSelected(item);
            }
        }
        return consumed;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // drawerToggle stays null until setupDrawer runs, so the sync and configuration forwarding
        // are skipped before that.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Finishes Activities down the stack until the favourites Activity is reached.
     */
    public void openFavourites() {
        finishWithResult(FavouritesListActivity.class);
    }

    /**
     * Finishes Activities down the stack until the bookings Activity is reached.
     */
    public void openBookings() {
        finishWithResult(BookingListActivity.class);
    }

    /**
     * Finishes Activities down the stack until the account Activity is reached.
     */
    public void openAccount() {
        finishWithResult(AccountActivity.class);
    }

    /**
     * Finishes the current Activity with a result naming the target Activity. Each
     * Activity below in the stack that receives this result finishes as well, until
     * the Activity of the given class is reached.
     *
     * @param cls The target Activity class.
     */
    public final void finishWithResult(Class<? extends Activity> cls) {
        Intent data = new Intent();
        // Result code 1 marks an unwind. Only the simple class name is carried, and matching in
        // onActivityResult is by that name alone.
        data.putExtra("extra_to_activity_name", cls.getSimpleName());
        setResult(1, data);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: in a stack Home, A, B, B calls finishWithResult(HomeActivity.class). A gets
        // code 1 with "HomeActivity", which differs from its own name, so A passes the same data
        // on and finishes. HomeActivity then sees its own name and stays. The request code is not
        // checked, and data must carry the extra whenever the code is 1.
        if (resultCode == 1) {
            String nameOfActivityToOpen = data.getStringExtra("extra_to_activity_name");
            if (!nameOfActivityToOpen.equals(this.getClass().getSimpleName())) {
                setResult(1, data);
                finish();
            }
        }
    }

    public void setProgressVisible(boolean visible) {
        ProgressView progressView = (ProgressView) findViewById(R.id.progressview);
        // A layout without progressview only logs the caller.
        if(progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            DebugLog.logCaller();
        }
    }
}
