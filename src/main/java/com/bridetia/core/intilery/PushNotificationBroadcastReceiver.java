/*
 * Delivers a tapped push notification back into the app. createPendingIntent packs the payload
 * into a broadcast limited to the app's own package and passes it through
 * ForwardOrderedBroadcastReceiver.wrap. onReceive takes the payload out and stops the broadcast
 * from reaching lower-priority receivers. It then runs the payload's action and records a
 * "notification_accepted" analytics event. createFilter registers for the same action at a chosen
 * priority, so a higher-priority instance receives the broadcast first.
 */
package com.bridetia.core.intilery;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quatetia.DebugLog;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.intilery.push.PushNotificationPayload;
import com.bridetia.core.util.ForwardOrderedBroadcastReceiver;

public class PushNotificationBroadcastReceiver extends BroadcastReceiver {

    public static final String INTENT_ACTION = "com.asiarooms.NOTIFICATION";

    public static final String EXTRA_PAYLOAD = "extra_payload";

    public static IntentFilter createFilter(int priority) {
        IntentFilter filter = new IntentFilter(INTENT_ACTION);
        filter.setPriority(priority);
        return filter;
    }

    public static PendingIntent createPendingIntent(Context context, PushNotificationPayload payload) {
        Intent intent = new Intent(INTENT_ACTION);
        // The payload travels as a Serializable extra and is read back with getSerializableExtra
        // in onReceive.
        intent.putExtra(PushNotificationBroadcastReceiver.EXTRA_PAYLOAD, payload);
        // Prevent other apps from receiving the intent
        intent.setPackage("com.asiarooms");
        // Use FLAG_UPDATE_CURRENT so the extras are not discarded
        return PendingIntent.getBroadcast(
                context,
                0,
                ForwardOrderedBroadcastReceiver.wrap(intent),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        new StringBuilder().append(getClass().getSimpleName()).append(" received intent.");
        DebugLog.logIfDebuggable();

        context = context.getApplicationContext();
        PushNotificationPayload payload = (PushNotificationPayload) intent.getSerializableExtra(EXTRA_PAYLOAD);
        // Prevent any other broadcast receiver from receiving the broadcast.
        abortBroadcast();
        handlePayload(context, payload);
        trackAccepted(context, payload);
    }

    /**
     * Overridable; the default runs the payload's own performAction.
     */
    public void handlePayload(Context context, PushNotificationPayload payload) {
        payload.performAction(context);
    }

    private static void trackAccepted(Context context, PushNotificationPayload payload) {
        AnalyticsTracker.trackEvent(context,
                "push_notification",
                "notification_accepted",
                new AnalyticsEventBuilder()
                        .add("action", payload.getAnalyticsActionString(context))
                        .build());
    }
}
