package com.bridetia.core;

import android.app.Application;

import com.bridetia.core.favourites.FavouritesManager;
import com.bridetia.core.gcm.GcmRegistrar;
import com.bridetia.core.util.ActivityTracker;
import com.bridetia.core.util.AppContextHolder;
import com.bridetia.core.util.net.EncryptedFileCache;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next while each test gets a new
 * Application. The app's singletons keep the first context they were given, so they are dropped
 * here and the Application's own start-up wiring of the activity tracker is run again.
 */
public final class TestSingletons {

    private TestSingletons() {
    }

    public static void reset() {
        Application app = RuntimeEnvironment.getApplication();
        clear(FavouritesManager.class);
        clear(GcmRegistrar.class);
        clear(EncryptedFileCache.class);
        AppContextHolder.instance = null;
        if (ActivityTracker.getInstance(app).application != app) {
            clear(ActivityTracker.class);
            app.onCreate();
        }
    }

    private static void clear(Class<?> type) {
        try {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
