package com.bridetia.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.asiarooms.R;
import com.bridetia.core.booking.BookingFlow;
import com.bridetia.core.booking.contact.ContactDetailsActivity;
import com.bridetia.core.booking.payment.CardDetailsActivity;
import com.bridetia.core.hotel.HotelDetailsActivity;
import com.bridetia.core.navigation.LoginOrRegisterActivity;
import com.bridetia.core.account.LoginPoint;
import com.bridetia.core.search.HomeActivity;
import com.bridetia.core.search.SearchResponse;
import com.bridetia.core.setting.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ScratchShotsTest {

    @Before
    public void setUp() {
        TestSingletons.reset();
        new File("/tmp/shots").mkdirs();
    }

    static void shot(View root, String name) {
        try {
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.MAGENTA);
            root.draw(canvas);
            FileOutputStream out = new FileOutputStream("/tmp/shots/" + name + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void shot(Activity activity, String name) {
        AppHost.idle();
        shot(activity.getWindow().getDecorView().getRootView(), name);
    }

    @Test
    public void onboarding() {
        Activity home = AppHost.launch();
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity onBoarding = AppHost.open(next);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            shot(dialog.getWindow().getDecorView(), "onboarding_terms_dialog");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.idle();
        }
        shot(onBoarding, "onboarding");
    }

    @Test
    public void homeAndDrawerAndResults() {
        AppHost.skipOnBoarding();
        HomeActivity home = (HomeActivity) AppHost.launch();
        shot(home, "home");
        home.actionBarSearchView.searchEditText.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppHost.idle();
        shot(home, "home_search_focus");
        home.actionBarSearchView.searchEditText.setText("Singapore");
        home.actionBarSearchView.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle();
        shot(home, "home_search_criteria");
        home.findViewById(R.id.home_search_criteria_button_confirm).performClick();
        AppHost.waitFor(() -> home.currentSearchTask == null);
        shot(home, "search_results");

        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        home.drawerLayout.openDrawer(home.navigationView);
        for (int frame = 0; frame < 60 && !home.isNavigationDrawerOpen(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            home.drawerLayout.computeScroll();
        }
        shot(home, "drawer");
    }

    @Test
    public void hotelRoomsContactCard() {
        Application app = AppHost.prepare();
        SearchResponse.Result result = new SearchResponse.Result();
        result.id = 101;
        result.name = "Marina Lights Hotel";
        final HotelDetailsActivity details = (HotelDetailsActivity) AppHost.open(
                HotelDetailsActivity.createIntentFromResult(app, result));
        BookingFlow.waitLong(() -> details.hotelResponse != null && details.roomsRequest == null
                && details.hasPriceOrFullHotel());
        shot(details, "hotel_details");

        details.findViewById(R.id.hotel_details_button_choose_room).performClick();
        final Activity rooms = AppHost.follow(details);
        AppHost.waitFor(() -> rooms.findViewById(R.id.rooms_viewgroup_root).getVisibility() == View.VISIBLE);
        shot(rooms, "rooms");

        ContactDetailsActivity contact = BookingFlow.contactDetails(101, 1);
        shot(contact, "contact_details");
        contact.findViewById(R.id.contact_details_button_continue).performClick();
        AppHost.idle();
        shot(contact, "contact_details_errors");
        CardDetailsActivity card = BookingFlow.cardDetails(contact, "jo@example.com");
        shot(card, "card_details");
    }

    @Test
    public void loginAndSettings() {
        Application app = AppHost.prepare();
        AppHost.skipOnBoarding();
        Activity login = AppHost.open(LoginOrRegisterActivity.createIntent(app, LoginPoint.MY_ACCOUNT));
        shot(login, "login");
        Activity settings = AppHost.open(new Intent(app, SettingsActivity.class));
        shot(settings, "settings");
    }
}
