/*
 * Keeps one tracker per process for the Application, plus a lifecycle callback class that counts
 * started activities. Each onActivityStarted adds one and each onActivityStopped subtracts one.
 * The count is therefore the number of activities currently between start and stop.
 */
package com.bridetia.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityTracker {

    private static ActivityTracker instance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards, ignoring
     * the application argument on later calls.
     */
    public static ActivityTracker getInstance(Application application) {
        if (instance == null) {
            instance = new ActivityTracker(application);
        }

        return instance;
    }

    public final Application application;
    public StartedActivityCounter counter;

    private ActivityTracker(Application application) {
        this.application = application;
    }

    public static final class StartedActivityCounter implements Application.ActivityLifecycleCallbacks {
        private int startedCount;

        private StartedActivityCounter() {
        }

        public StartedActivityCounter(byte unused) {
            this();
        }

        /**
         * Static accessor for the running count. For example, two activities started and one
         * stopped gives 1, and it returns to 0 once every started activity has stopped.
         */
        public static int getStartedCount(StartedActivityCounter counter) {
            return counter.startedCount;
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public final void onActivityResumed(Activity activity) {
        }

        @Override
        public final void onActivityPaused(Activity activity) {
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            startedCount--;
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
        }
    }
}
