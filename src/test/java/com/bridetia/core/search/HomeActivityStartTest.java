/*
 * Checks the first state of the home screen on a later start. The action bar's custom view is the
 * search view, the overlay is shown over a visible map, and the search flipper and search options
 * are hidden. No further activity is started. Native graphics mode lets the test draw the window
 * into a real bitmap, and after that the overlay must hold its own bitmap.
 */
package com.bridetia.core.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.asiarooms.R;
import com.bridetia.core.AppHost;
import com.bridetia.core.TestSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A later start: the launcher opens HomeActivity with its search action bar, the home overlay and
 * the map area under it, and draws its first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityStartTest {

    @Before
    public void setUp() {
        TestSingletons.reset();
        AppHost.skipOnBoarding();
    }

    @Test
    public void launcherOpensHomeWithActionBarOverlayAndMap() {
        HomeActivity home = (HomeActivity) AppHost.launch();

        // assertSame requires the very instance held in actionBarSearchView, not just an equal
        // view.
        assertSame(home.actionBarSearchView, home.getActionBar().getCustomView());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_overlayview).getVisibility());
        assertTrue(home.isOverlayVisible());
        assertEquals(View.VISIBLE, home.searchResultsMapView.getVisibility());
        assertEquals(View.GONE, home.searchViewFlipper.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_searchoptions).getVisibility());
        // A later start opens no onboarding.
        assertNull(shadowOf(home).getNextStartedActivity());

        View screen = home.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a width or height of zero, so the decor view must already
        // have a laid-out size here.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the whole window runs a draw pass. The next assertion expects the overlay to
        // have built overlayBitmap by the end of it.
        screen.draw(new Canvas(shot));
        assertNotNull(home.homeOverlayView.overlayBitmap);
    }
}
