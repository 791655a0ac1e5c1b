/*
 * Shows the signed-in user's account details and handles signing out. onCreate calls loadAccount,
 * which hides the content, enqueues a user-details request with userResponseListener and shows
 * progress. showUserDetails stores the loaded user, fills the name, email, phone and address rows
 * and refreshes the menu. The edit action opens AccountEditorActivity for result with request code
 * 1, and a RESULT_OK reply reloads the account. logOut enqueues a logout request, clears the
 * stored account data and favourites, sends a log-out analytics event built from userResponse, and
 * finishes with result code 2.
 */
package com.bridetia.core.account;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.asiarooms.R;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.config.UpdateMessageDialog;
import com.bridetia.core.favourites.FavouritesManager;
import com.bridetia.core.intilery.IntileryDispatcher;
import com.bridetia.core.intilery.event.IntileryEventRequest;
import com.bridetia.core.intilery.event.IntileryEventType;
import com.bridetia.core.intilery.model.CustomerDetailsEventData;
import com.bridetia.core.intilery.model.IntileryEventData;
import com.bridetia.core.login.LogoutRequest;
import com.bridetia.core.navigation.NavigationItem;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.StringUtils;
import com.bridetia.core.util.net.ResponseListener;
import com.bridetia.core.util.net.EncryptedFileCache;

public class AccountActivity extends NetworkActivity {

    /**
     * Stays null until showUserDetails runs; onPrepareOptionsMenu offers the edit action only once
     * this is set.
     */
    UserResponse userResponse;
    ScrollView scrollView;

    /**
     * Built once with a reference to this activity and reused by every loadAccount call.
     */
    private ResponseListener<UserResponse> userResponseListener = new AccountDetailsCallback(this);

    /**
     * Shows the details of the loaded account.
     *
     * @param user
     *      The loaded account.
     */
    void showUserDetails(UserResponse user) {
        // Stored before supportInvalidateOptionsMenu at the end, so the menu rebuild sees a loaded
        // user.
        userResponse = user;
        // Shows again the content that loadAccount hid while the request ran.
        scrollView.setVisibility(View.VISIBLE);

        View nameLayout = findViewById(R.id.account_viewgroup_name);
        // The name row is hidden only when both parts are blank; if either part has text, both are
        // passed to joinNonEmpty.
        if (StringUtils.isBlank(user.getForename()) && StringUtils.isBlank(user.getSurname())) {
            nameLayout.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.account_textview_name)).setText(AccountAddressFormatter.joinNonEmpty(user.getForename(), user.getSurname()));
            nameLayout.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.account_textview_email)).setText(user.getUsername());

        View phoneLayout = findViewById(R.id.account_viewgroup_phone);
        if (!StringUtils.isBlank(user.getPrimaryPhoneNumber())) {
            ((TextView) findViewById(R.id.account_textview_phone)).setText(user.getPrimaryPhoneNumber());
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }

        View addressLayout = findViewById(R.id.account_viewgroup_address);
        // A newline separator puts each address part on its own line; a blank result hides the
        // whole row.
        String address = AccountAddressFormatter.formatAddress(context, user.getPrimaryAddress(), "\n");
        if (!StringUtils.isBlank(address)) {
            ((TextView) findViewById(R.id.account_textview_address)).setText(address);
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            addressLayout.setVisibility(View.GONE);
        }

        // Makes onPrepareOptionsMenu run again, so the edit action now appears.
        supportInvalidateOptionsMenu();
    }

    /**
     * Signs the user out, clears the stored account data and closes the screen.
     */
    void logOut() {
        // The logout request is only enqueued; the local data below is cleared right away, without
        // waiting for its response.
        networkManager.enqueue(new LogoutRequest(context, AccountPrefs.getSessionId(context)),
                new AccountActivityCallback(this));
        EncryptedFileCache.getInstance(context).clearDirectoryAsync(context, 2);
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().clear().apply();

        FavouritesManager favouritesManager = FavouritesManager.getInstance(context);
        // Clears the in-memory favourites, then the next line removes their persisted ids, so both
        // copies stay in step.
        favouritesManager.favourites.clear();
        favouritesManager.context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().remove("pref_favourite_hotel_ids").apply();

        Toast.makeText(context, R.string.signed_out, Toast.LENGTH_SHORT).show();
        // Result code 2 tells the calling screen that the user signed out.
        setResult(2);

        // Reads the loaded user, so this step depends on showUserDetails having run first.
        UserResponse.Name name = userResponse.getName();
        UserResponse.Address primaryAddress = userResponse.getPrimaryAddress();
        CustomerDetailsEventData eventDetails = new CustomerDetailsEventData(context, name, primaryAddress);
        IntileryEventData eventData = new IntileryEventData<>(context, IntileryEventType.LOG_OUT, eventDetails);
        networkManager.enqueue(new IntileryEventRequest<>(context, eventData),
                new IntileryDispatcher.SendCallback(IntileryEventType.LOG_OUT.analyticsAction));

        // Finishes only after both requests are enqueued and the local data is cleared.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent();
        setContentView(R.layout.account);
        setActionBarTitle(getString(R.string.account_title));

        scrollView = (ScrollView) findViewById(R.id.account_scrollview);
        
        findViewById(R.id.account_button_log_out).setOnClickListener(new AccountClickListener(this));
        
        setupNavigation(NavigationItem.MY_ACCOUNT);

        loadAccount();
    }

    private void loadAccount() {
        // Content stays hidden, with progress shown, until the details arrive.
        scrollView.setVisibility(View.GONE);
        networkManager.enqueue(new UserDetailsRequest(context), userResponseListener);
        setProgressVisible(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            // Matches the request code passed in onOptionsItemSelected; any other result, such as
            // a cancel, keeps the details already shown.
            case 1 :
                if(resultCode == RESULT_OK) {
                    loadAccount();
                }
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();

        // The edit menu appears only while the navigation drawer is closed and the details have
        // loaded.
        if(!isNavigationDrawerOpen() && userResponse != null) {
            getMenuInflater().inflate(R.menu.account_menu, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;

        switch (menuItem.getItemId()) {
            case R.id.account_action_edit :
                // Passes the loaded user to the editor; a RESULT_OK reply with code 1 triggers a
                // reload.
                startActivityForResult(AccountEditorActivity.newIntent(context, userResponse), 1);
                handled = true;
                break;

            default :
                handled = super.onOptionsItemSelected(menuItem);
        }

        return handled;
    }

    @Override
    protected void onUserLeaveHint() {
        // When the user leaves the app while the update message dialog is showing, that dialog's
        // closeApp is called.
        Fragment fragment = getFragmentManager().findFragmentByTag("update_message_dialog");
        if (fragment != null) {
            UpdateMessageDialog updateMessageDialog = (UpdateMessageDialog) fragment;
            updateMessageDialog.closeApp();
        }
    }
}
