/*
 * Handles an incoming push intent on the IntentService worker thread. It parses the "message"
 * extra as JSON into a PushNotificationPayload. If parsing fails, if the payload is invalid, or if
 * any app activity is started, it records a "notification_not_shown" analytics event and stops;
 * otherwise it posts one notification. Tapping that notification fires the PendingIntent from
 * PushNotificationBroadcastReceiver, which carries the payload on to be acted on.
 */
package com.bridetia.core.intilery;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.intilery.push.PushNotificationPayload;
import com.bridetia.core.util.ActivityTracker;
import com.bridetia.core.util.AppContextHolder;
import com.bridetia.core.util.JsonParser;

import java.io.IOException;

public class IntileryNotificationService extends IntentService {

    /**
     * Every notification is posted with this same ID, so a new push replaces one still showing
     * instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    public IntileryNotificationService() {
        super("IntileryNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Intents without a "message" extra fall through and do nothing, and no analytics event is
        // recorded.
        String messageJson = extras.getString("message");
        if (messageJson != null) {
            PushNotificationPayload payload = parsePayload(messageJson);
            // A parse failure yields null, which is tracked with the action "invalid"; otherwise
            // validity is decided by the payload's own isValid check.
            if (payload == null || !payload.isValid(getApplicationContext())) {
                trackNotificationNotShown(payload);
                new StringBuilder("Invalid payload: \"")
                        .append(messageJson)
                        .append("\"");
                DebugLog.logCaller();
                return;
            }
            /* The notification can't be displayed if the activity is in the foreground. */
            ActivityTracker activityTracker = ActivityTracker.getInstance(getApplication());
            // A null counter is treated as no activity started, so the notification is shown.
            if (activityTracker.counter != null
                    && ActivityTracker.StartedActivityCounter.getStartedCount(activityTracker.counter) > 0) {
                trackNotificationNotShown(payload);
                return;
            }
            // The same text fills both the collapsed content and the expanded BigTextStyle, so
            // long messages can be read in full when expanded.
            String message = payload.messageData.message;
            // Construct the PendingIntent to deliver the ordered broadcast.
            PendingIntent pendingIntent = PushNotificationBroadcastReceiver
                    .createPendingIntent(getApplicationContext(), payload);
            // Build and display the notification
            Notification notification = new NotificationCompat.Builder(this)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_stat_notify)
                    .setAutoCancel(true)
                    .setContentTitle(getApplicationContext().getString(R.string.push_notification_title))
                    .build();
            Context applicationContext = getApplicationContext();
            // Creates the shared holder if none exists yet, so the NotificationManager lookup
            // below can rely on it.
            if (AppContextHolder.instance == null) {
                AppContextHolder.instance = new AppContextHolder(applicationContext);
            }
            NotificationManager notificationManager = (NotificationManager) AppContextHolder.instance.context
                    .getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Returns null instead of throwing on malformed JSON, so onHandleIntent handles parse errors
     * and invalid payloads the same way.
     */
    private static PushNotificationPayload parsePayload(String messageJson) {
        PushNotificationPayload payload = null;
        try {
            payload = JsonParser.parseJson(messageJson, PushNotificationPayload.class);
        } catch (IOException e) {
            new StringBuilder("Failed to parse payload: \"").append(messageJson).append('"');
            payload = null;
            DebugLog.logCallerForced();
        }
        return payload;
    }

    private void trackNotificationNotShown(PushNotificationPayload payload) {
        // Analytics
        AnalyticsTracker.trackEvent(getApplicationContext(),
                "push_notification",
                "notification_not_shown",
                new AnalyticsEventBuilder()
                        .add("action", payload != null ? payload.getAnalyticsActionString(getApplicationContext()) : "invalid")
                        .build());
    }
}
