package com.quatetia;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logging helpers that build the caller's location as file name, line and method. logIfDebuggable
 * works only after initialize has run on a debuggable build.
 */
public final class DebugLog {

    private static boolean debuggable = false;

    /**
     * Reads whether the current build is debuggable. {@link #logIfDebuggable()} only does
     * its work once this has been called on a debuggable build.
     *
     * @param context any Context of the application
     */
    public static final void initialize(Context context) {
        // FLAG_DEBUGGABLE is a single bit of flags, so masking and comparing with the flag gives
        // true only when that bit is set.
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /**
     * Builds the location of the method that called this method if
     * the build is debuggable and initialize has already been called.
     */
    public static final void logIfDebuggable() {
        if (debuggable) {
            Log.d(DebugLog.class.getSimpleName(), callerLocation());
        }
    }

    /**
     * Builds the location of the method that called this method.
     */
    public static final void logCaller() {
        Log.d(DebugLog.class.getSimpleName(), callerLocation());
    }

    /**
     * Builds the location of the method that called this method even if initialize hasn't been called.
     */
    public static final void logCallerForced() {
        Log.d(DebugLog.class.getSimpleName(), callerLocation());
    }

    /**
     * Builds e.g. "Foo.java[42].bar" for the method that called the public DebugLog method.
     * Returns an empty string when the stack is too short.
     */
    private static String callerLocation() {
        StackTraceElement[] stackTrace =  Thread.currentThread().getStackTrace();
        StringBuilder message = new StringBuilder();
        try {
            // Index 4 relies on a fixed depth: the stack-walk frames, this method and one public
            // DebugLog method sit above the caller. Calling this from a deeper helper would report
            // the wrong frame.
            StackTraceElement caller = stackTrace[4];
            message.append(caller.getFileName())
                    .append("[").append(caller.getLineNumber()).append("].")
                    .append(caller.getMethodName());
        } catch (IndexOutOfBoundsException ignored) {
        }
        return message.toString();
    }

}
