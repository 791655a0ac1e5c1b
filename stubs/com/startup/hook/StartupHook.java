package com.startup.hook;

import android.app.Activity;

/**
 * Stand-in for com.startup.hook.StartupHook, unknown outside code that no registry serves. The
 * launcher calls install in onCreate; the stand-in accepts the call and does nothing.
 */
public final class StartupHook {

    private StartupHook() {
    }

    public static void install(Activity activity) {
    }
}
