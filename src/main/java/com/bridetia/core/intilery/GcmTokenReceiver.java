/*
 * Passes each registration ID delivered to onRegistered, along with the stored context and
 * connector, to IntileryDispatcher, which queues it to be sent to the server as a registration
 * request.
 */
package com.bridetia.core.intilery;

import android.content.Context;

import com.bridetia.core.gcm.GcmRegistrar;
import com.bridetia.core.util.net.NetworkServiceConnector;

public final class GcmTokenReceiver implements GcmRegistrar.RegistrationCallback {

    final Context context;
    final NetworkServiceConnector requester;

    public GcmTokenReceiver(Context context, NetworkServiceConnector requester) {
        this.context = context;
        this.requester = requester;
    }

    @Override
    public final void onRegistered(String gcmRegistrationId) {
        IntileryDispatcher.registerGcm(context, requester, gcmRegistrationId);
    }
}
