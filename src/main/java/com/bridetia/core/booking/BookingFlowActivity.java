package com.bridetia.core.booking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.asiarooms.R;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.intilery.PushNotificationBroadcastReceiver;
import com.bridetia.core.intilery.push.PushNotificationPayload;

/**
 * Base for booking screens. While one is alive, push notifications of its action type relaunch it
 * through onNewIntent, and the payload is then offered as a continue-or-cancel dialog instead of
 * opening a new flow.
 */
public abstract class BookingFlowActivity extends NetworkActivity {

    /**
     * Push action type for this screen. onCreate uses it to build the receiver's filter.
     */
    private final int actionType;

    private PayloadRelaunchReceiver receiver;
    /**
     * Held from loadPayload until onResume, so the dialog only appears once the activity is in the
     * foreground. It is cleared after use so each payload is handled once.
     */
    private PushNotificationPayload pendingPayload;

    /**
     * At most one dialog is tracked. showCancelDialog dismisses the previous one before replacing
     * it.
     */
    AlertDialog dialog;

    /**
     * Drops the tracked dialog and always returns null.
     */
    static AlertDialog clearDialog(BookingFlowActivity activity) {
        activity.dialog = null;
        return null;
    }

    /**
     * Tracks whether the user confirmed or rejected the push notification.
     */
    static void trackConfirmationResponse(BookingFlowActivity activity, PushNotificationPayload payload,
            boolean confirmed) {
        // The event action separates the two buttons. The label records the payload's action and
        // the screen it arrived on.
        String action = confirmed ? "notification_confirmation_confirmed" : "notification_confirmation_rejected";
        String label = new AnalyticsEventBuilder()
                .put("action", payload.getAnalyticsActionString(activity.getApplicationContext()))
                .put("origin_screen", AnalyticsTracker.getCurrentScreen(activity.getApplicationContext())).build();
        AnalyticsTracker.trackEvent(activity.getApplicationContext(), "push_notification", action, label);
    }

    /**
     * Base constructor, only callable by subclasses.
     *
     * @param actionType the push notification action type this class handles
     */
    protected BookingFlowActivity(final int actionType) {
        this.actionType = actionType;
    }

    /**
     * Relaunches the activity in response to a push notification.
     */
    private static final class PayloadRelaunchReceiver extends PushNotificationBroadcastReceiver {

        private final Intent intent;

        public PayloadRelaunchReceiver(final Intent source) {
            // The creating intent is copied so the flags and payload extra set on each relaunch
            // never touch the activity's own intent.
            intent = new Intent(source);
        }

        /**
         * Single-top plus clear-top reuses the running instance through onNewIntent rather than
         * stacking a new one. New-task allows the start from a non-activity context.
         */
        @Override
        public final void handlePayload(final Context context, final PushNotificationPayload payload) {
            // relaunch to bring to front
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // include push notification data in new intent
            intent.putExtra("extra_push_notification_payload",
                    payload);

            context.startActivity(intent);
        }
    }

    /**
     * Loads the push notification payload from the provided {@link android.content.Intent} for display.
     *
     * @param intent the {@link Intent} that requested this activity
     * @return {@code true} if, and only if, the activity should be shown
     */
    public boolean loadPayload(Intent intent) {
        // A missing extra leaves null, which onResume treats as nothing to show. This always
        // returns true, but subclasses may add conditions.
        pendingPayload = (PushNotificationPayload) intent.getSerializableExtra("extra_push_notification_payload");

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        receiver = new PayloadRelaunchReceiver(getIntent());
        registerReceiver(receiver, PayloadRelaunchReceiver.createFilter(actionType));
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pendingPayload != null) {
            handlePushPayload(pendingPayload);
            pendingPayload = null;
        }
    }

    /**
     * Handles the push notification payload. There was already a running activity when the push
     * notification came in, so we display a very simple dialog to choose to either continue with
     * the booking process or discard it.
     */
    protected void handlePushPayload(PushNotificationPayload payload) {
        // Argument order matters: the cancel-booking slot runs the push action, and the continue
        // slot only dismisses.
        showCancelDialog(
                // cancel the booking
                new PushActionRunnable(this, payload),

                // continue the booking
                new PushDismissRunnable(this, payload));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is released whenever the activity is destroyed.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Relaunches from the receiver arrive here. onResume runs after onNewIntent and shows the
        // dialog.
        loadPayload(intent);
    }

    public void requestCancelBooking() {
        // Continuing has no follow-up action, so its runnable is null.
        showCancelDialog(new RoomsListRunnable(this), null);
    }

    private void showCancelDialog(final Runnable cancelBookingRunnable, final Runnable dismissRunnable) {
        if (dialog != null) {
            dialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.booking_cancel_title);
        builder.setMessage(R.string.booking_cancel_message);
        // Back dismisses the dialog without running either runnable.
        builder.setCancelable(true);
        // Cancel sits in the negative slot and continue in the positive one; each listener wraps
        // the runnable for its slot.
        builder.setNegativeButton(R.string.booking_cancel_booking,
                new PositiveDialogListener(this, cancelBookingRunnable));
        builder.setPositiveButton(R.string.booking_continue_booking,
                new DismissDialogListener(this, dismissRunnable));

        dialog = builder.show();
    }
}
