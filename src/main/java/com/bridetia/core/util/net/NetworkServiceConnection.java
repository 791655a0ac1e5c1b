/*
 * Publishes the bound NetworkService into the connector under its lock and wakes threads waiting
 * on the connected condition. On disconnect it clears the reference under the same lock.
 */
package com.bridetia.core.util.net;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quatetia.DebugLog;

final class NetworkServiceConnection implements ServiceConnection {
    final NetworkServiceConnector connector;

    NetworkServiceConnection(final NetworkServiceConnector networkServiceConnector) {
        this.connector = networkServiceConnector;
    }

    public final void onServiceConnected(ComponentName className, IBinder binder) {
        try {
            connector.lock.lock();
            connector.service = ((NetworkService.LocalBinder) binder).service;
            DebugLog.logIfDebuggable();
            // Signalling while the lock is held wakes every waiter, and each re-checks service and
            // stopped in its loop.
            connector.connected.signalAll();
        } finally {
            connector.lock.unlock();
        }
    }

    public final void onServiceDisconnected(ComponentName arg0) {
        try {
            connector.lock.lock();
            connector.service = null;
            DebugLog.logIfDebuggable();
        } finally {
            connector.lock.unlock();
        }
    }
}
