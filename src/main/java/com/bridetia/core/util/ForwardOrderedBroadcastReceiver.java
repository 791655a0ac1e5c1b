/*
 * Delivers an intent as an ordered broadcast in two steps. wrap nests the intent inside a
 * forwarding intent limited to one package. When that forwarding intent reaches this receiver,
 * onReceive takes the nested intent out and sends it as an ordered broadcast with no required
 * permission.
 */
package com.bridetia.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quatetia.DebugLog;

public class ForwardOrderedBroadcastReceiver extends BroadcastReceiver {

    private static final String FORWARD_ORDERED_BROADCAST_INTENT_NAME = "com.asiarooms.FORWARD_AS_ORDERED_BROADCAST";
    private static final String INTENT_EXTRA_FORWARD_INTENT = "extra_forward_intent";

    public static Intent wrap(Intent intent) {
        Intent forwardingIntent = new Intent(FORWARD_ORDERED_BROADCAST_INTENT_NAME);
        forwardingIntent.putExtra(INTENT_EXTRA_FORWARD_INTENT, intent);
        // Setting the package restricts delivery of the forwarding intent to receivers inside that
        // package.
        forwardingIntent.setPackage("com.asiarooms");
        return forwardingIntent;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        DebugLog.logIfDebuggable();
        Intent forwardIntent = intent.getParcelableExtra(INTENT_EXTRA_FORWARD_INTENT);
        ctx.sendOrderedBroadcast(forwardIntent, null);
    }
}
