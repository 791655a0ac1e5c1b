/*
 * Forwards incoming push data messages to IntileryNotificationService, but only when the user has
 * consented to push notifications. onReceive asks GoogleCloudMessaging for the intent's message
 * type and ignores every type except a regular message. It then retargets the same intent at the
 * service, so the message extras reach the service unchanged.
 */
package com.bridetia.core.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.quatetia.DebugLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bridetia.core.intilery.IntileryNotificationService;
import com.bridetia.core.session.GcmPrefs;

/**
 * Receives incoming GCM messages and hands them off to {@link IntileryNotificationService}.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        DebugLog.logIfDebuggable();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String messageType = gcm.getMessageType(intent);
        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            if (GcmPrefs.isPushNotificationConsented(context)) {
                // Setting an explicit component on the received intent reuses its extras as the
                // service's start intent.
                intent.setComponent(new ComponentName(context.getPackageName(), IntileryNotificationService.class.getName()));
                context.startService(intent);
            } else {
                // Without consent the message is dropped after a debug log.
                DebugLog.logIfDebuggable();
            }
        }
    }
}
