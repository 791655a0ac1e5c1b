/*
 * Routes a selection in the navigation drawer to its screen for a NetworkActivity. Top-level
 * screens (search, favourites, bookings, account) are reached by unwinding the back stack with
 * finishWithResult. Settings, terms and contact are started on top with their own request codes.
 */
package com.bridetia.core;

import android.content.Intent;

import com.bridetia.core.contact.ContactUsActivity;
import com.bridetia.core.legal.TermsAndConditionsActivity;
import com.bridetia.core.navigation.NavigationItem;
import com.bridetia.core.navigation.NavigationView;
import com.bridetia.core.search.HomeActivity;
import com.bridetia.core.setting.SettingsActivity;

final class NavigationItemListener implements NavigationView.NavigationListener {

    final NetworkActivity activity;

    NavigationItemListener(NetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNavigationItemSelected(NavigationItem item) {
        activity.drawerLayout.closeDrawers();
        // Choosing the item this screen already represents only closes the drawer. Any other
        // choice clears navigationOpened, so that onDrawerClosed does not track a return to the
        // previous screen.
        if(activity.currentNavigationItem != item) {
            Intent intent;
            ((NetworkActivity)activity).navigationOpened = false;
            switch (item) {
                case SEARCH:
                    // Search does not start a new activity. It finishes with result code 1 naming
                    // HomeActivity, and each activity below forwards that result until
                    // HomeActivity is reached.
                    activity.finishWithResult(HomeActivity.class);
                    break;
                case FAVOURITES:
                    activity.openFavourites();
                    break;
                case MY_BOOKINGS:
                    activity.openBookings();
                    break;
                case MY_ACCOUNT:
                    activity.openAccount();
                    break;
                case SETTINGS:
                    intent = new Intent(activity.context, SettingsActivity.class);
                    // Each started screen has its own request code, 100, 101 or 102. A result code
                    // of 1 coming back from any of them continues an unwind through
                    // onActivityResult.
                    activity.startActivityForResult(intent, 100);
                    break;
                case ACTION_TERMS:
                    intent = TermsAndConditionsActivity.createIntent(activity.context, TermsAndConditionsActivity.NavigationVisibility.SHOWN);
                    activity.startActivityForResult(intent, 101);
                    break;
                case ACTION_CONTACT_US:
                    intent = new Intent(activity.context, ContactUsActivity.class);
                    activity.startActivityForResult(intent, 102);
                    break;
                default:
                    break;
            }
        }
    }
}
