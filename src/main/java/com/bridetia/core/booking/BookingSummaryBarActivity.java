/*
 * Base activity for booking screens that carry a summary bar, building on BookingFlowActivity's
 * push-notification handling. loadPayload requires an origin-screen extra before the parent's
 * payload loading runs. The options menu offers a cancel item that opens the cancel-booking
 * dialog, and updateCancelItem removes or restores that item while the screen is busy. On the
 * first resume, if a subclass has set summaryBar, a delayed runnable plays the bar's intro
 * animation.
 */
package com.bridetia.core.booking;

import android.content.Intent;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.asiarooms.R;
import com.bridetia.core.hotel.room.RoomsListActivity;
import com.quatetia.DebugLog;

public abstract class BookingSummaryBarActivity extends BookingFlowActivity {

    /**
     * Ensures the intro animation is scheduled at most once per activity instance, even across
     * repeated onResume calls.
     */
    private boolean introShown;

    public BookingSummaryBar summaryBar;

    /**
     * The screen the booking flow was opened from.
     */
    public String originScreen;

    /**
     * Controls whether the cancel item shows the cancel-booking
     * dialog or goes straight back to the rooms list.
     */
    private boolean cancelOnBack = true;

    /**
     * Captured in onPrepareOptionsMenu so that updateCancelItem can change the menu later; it
     * stays null if the navigation drawer was open on every prepare.
     */
    private Menu optionsMenu;

    public BookingSummaryBarActivity(int actionType) {
        super(actionType);
    }

    @Override
    public boolean loadPayload(Intent intent) {
        originScreen = intent.getStringExtra("extra_origin_screen");
        // Short-circuits: when the origin-screen extra is missing, it returns false and the
        // parent's loadPayload never runs, so no pending push payload is stored.
        return originScreen != null && super.loadPayload(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops repeated prepares, including those triggered by updateCancelItem,
        // from adding the booking items twice.
        menu.clear();

        // While the navigation drawer is open, the menu stays empty and optionsMenu keeps its
        // previous value.
        if (!isNavigationDrawerOpen()) {
            getMenuInflater().inflate(R.menu.booking_menu, menu);
            optionsMenu = menu;
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.booking_action_cancel) {
            if (cancelOnBack) {
                requestCancelBooking();
            } else {
                finishWithResult(RoomsListActivity.class);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * true removes the cancel item and marks the screen busy; false clears busy and re-runs
     * onPrepareOptionsMenu, which re-inflates the menu and brings the cancel item back. Both
     * branches touch the menu only after a prepare has stored optionsMenu.
     */
    public final void updateCancelItem(boolean enable) {
        if (enable) {
            if (optionsMenu != null) {
                MenuItem cancelItem = optionsMenu.findItem(R.id.booking_action_cancel);
                if (cancelItem != null) {
                    optionsMenu.removeItem(R.id.booking_action_cancel);
                    setBusy(true);
                }
            }
        } else {
            setBusy(false);

            // add cancel item again
            if (optionsMenu != null) {
                onPrepareOptionsMenu(optionsMenu);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // introShown is set even when summaryBar is null, so a bar assigned after the first resume
        // never gets the intro.
        if (!introShown) {
            if (summaryBar != null) {
                // The Handler is bound to the calling thread's looper, so the runnable runs on the
                // UI thread 750 ms after the first resume.
                new Handler().postDelayed(new IntroAnimationRunnable(this), 750L);
            } else {
                DebugLog.logIfDebuggable();
            }
            introShown = true;
        }
    }
}
