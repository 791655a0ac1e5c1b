package com.bridetia.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.config.ConfigurationStore;
import com.bridetia.core.util.net.NetworkService;
import com.bridetia.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The host's part for tests: the stub backend, the bound NetworkService that Android would bind,
 * the launcher intent from the manifest, and the main looper.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the stub backend and lets bindService reach a created NetworkService. */
    public static Application prepare() {
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        NetworkService service = Robolectric.buildService(NetworkService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NetworkService.class), service.onBind(null));
        return app;
    }

    /** Marks onboarding as done, as a later start finds it. */
    public static void skipOnBoarding() {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
                .putBoolean("pref_shown_on_boarding", true)
                .putBoolean("pref_shown_push_notification_consent", true)
                .commit();
    }

    /**
     * Opens the launcher activity of the manifest, as the home screen icon does, and waits until
     * the configuration it fetches has been handled.
     */
    public static Activity start() {
        Application app = prepare();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final boolean[] fetched = new boolean[1];
        ConfigurationStore.ConfigurationListener listener = response -> fetched[0] = true;
        ConfigurationStore.addListener(listener);
        try {
            Activity home = open(intent);
            waitFor(() -> fetched[0]);
            return home;
        } finally {
            ConfigurationStore.removeListener(listener);
        }
    }

    /** start(), then closes with Later the update screen that the stub's configuration opens. */
    public static Activity launch() {
        Activity home = start();
        Intent update = shadowOf(home).peekNextStartedActivity();
        if (update != null && update.getComponent().getClassName().equals(MoreInfoActivity.class.getName())) {
            shadowOf(home).getNextStartedActivity();
            shadowOf(home).getNextStartedActivityForResult();
            open(update).findViewById(R.id.more_info_button_later).performClick();
        }
        return home;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            Activity activity = controller.setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the activity that the given one started last. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity started from " + from);
        }
        return open(next);
    }

    /** Runs the main looper until the condition holds (background requests finish), 15 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fails unless the price label's value is drawn with a size and a colour that show. */
    public static void assertPriceShows(View priceLabel) {
        TextView value = (TextView) priceLabel.findViewById(R.id.price_label_textview_value);
        assertTrue(value.getText().length() > 0);
        assertTrue(value.getTextSize() > 0);
        assertTrue(Color.alpha(value.getCurrentTextColor()) > 0);
    }
}
