package com.bridetia.core.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.account.AccountActivity;
import com.bridetia.core.account.LoginPoint;
import com.bridetia.core.account.PasswordResetActivity;
import com.bridetia.core.booking.BookingListActivity;
import com.bridetia.core.favourites.FavouritesListActivity;
import com.bridetia.core.login.LoginView;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.widget.FormRelativeLayout;

/**
 * Activity to login a user. When they login successfully a login point is opened
 * ({@link #openLoginPoint()}).
 *
 * If a user is already logged in the login point is opened directly. The activity finishes if the login point isn't
 * provided in the intent (see {@link #createIntent(Context, LoginPoint)}).
 */
public class LoginOrRegisterActivity extends NetworkActivity implements LoginView.PasswordResetListener {
    //region Constants
    private static final int REQUEST_BOOKINGS = 0;
    private static final int REQUEST_MY_ACCOUNT = 1;
    /**
     * Package-private so RegisterClickListener can start registration with this request code.
     */
    static final int REQUEST_REGISTER = 2;
    private static final int REQUEST_FORGOT_PASSWORD = 3;
    private static final int REQUEST_FAVOURITES = 4;

    /**
     * Key for the serialized LoginPoint; createIntent writes it and onCreate reads it back.
     */
    private static final String EXTRA_DESTINATION = "extra_login_point";
    //endregion Constants

    //region Fields
    FormRelativeLayout formRoot;
    /**
     * Non-null once onCreate has passed the missing-extra check.
     */
    LoginPoint loginPoint;

    LoginView loginView;
    //endregion Fields

    //region Factory Methods
    public static Intent createIntent(Context context, LoginPoint loginPoint) {
        Intent intent = new Intent(context, LoginOrRegisterActivity.class);
        intent.putExtra(EXTRA_DESTINATION, loginPoint);
        return intent;
    }
    //endregion Factory Methods

    //region Initialisation
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen tracking is done in onStart instead, labelled with the login point.
        analyticsEnabled = false;

        loginPoint = (LoginPoint) getIntent().getSerializableExtra(EXTRA_DESTINATION);

        // Without a login point there is nothing to open after login, so the activity closes.
        if (loginPoint == null) {
            DebugLog.logCaller();
            finish();
        } else if (AccountPrefs.isLoggedIn(context)) {
            // If a user is logged in open the login point directly
            openLoginPoint();
        } else {
            // A user isn't logged in, do the login
            setupViews();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only track the screen while the user isn't logged in.
        if (!AccountPrefs.isLoggedIn(context)) {
            // Finishing inside onCreate skips onStart, so a null login point never reaches this
            // line.
            AnalyticsTracker.trackScreen(context, loginPoint.getLabel(context));
        }
    }
    //endregion Initialisation

    //region View
    private void setupViews() {
        setContentView(R.layout.login_or_register);
        setTitle(loginPoint.getName(context));
        setupNavigation((NavigationItem) null);

        formRoot = (FormRelativeLayout) findViewById(R.id.login_or_register_root);
        loginView = (LoginView) findViewById(R.id.login_or_register_loginview);

        loginView.setNetworkManager(networkManager);
        loginView.setScrollView((ScrollView) findViewById(R.id.login_or_register_scrollview));
        loginView.setTitle(getString(R.string.login_title));

        String accessPrompt;
        // Adding a favourite has its own prompt. Other points get a prompt only if requiresLogin
        // is set, and null means no prompt at all.
        if (loginPoint == LoginPoint.HOTEL_DETAILS_ADD_FAVOURITE) {
            accessPrompt = context.getString(R.string.login_point_add_to_favourites);
        } else if (loginPoint.requiresLogin) {
            accessPrompt = context.getString(R.string.login_prompt_access, loginPoint.getName(context));
        } else {
            accessPrompt = null;
        }
        // The access prompt is wrapped in the general login_prompt text.
        loginView.setPrompt(accessPrompt != null ? context.getString(R.string.login_prompt, accessPrompt) : null);
        loginView.setLoginRequestListener(new LoginRequestAdapter(this));

        ViewUtils.tileHorizontally((ImageView) findViewById(R.id.login_or_register_imageview_divider_left));
        ViewUtils.tileHorizontally((ImageView) findViewById(R.id.login_or_register_imageview_divider_right));

        findViewById(R.id.login_or_register_button_register).setOnClickListener(new RegisterClickListener(this));
    }

    void setLoginProgressVisible(boolean visible) {
        setProgressVisible(visible);
    }
    //endregion View

    //region Actions
    @Override
    public final void requestPasswordReset() {
        Intent intent = new Intent(this, PasswordResetActivity.class);
        intent.putExtra(EXTRA_DESTINATION, loginPoint);
        intent.putExtra("extra_email_address", loginView.getUsername());
        startActivityForResult(PasswordResetActivity.newIntent(context, loginView.getUsername(), loginPoint),
                               REQUEST_FORGOT_PASSWORD);
    }

    /**
     * The bookings, account and favourites screens are started for a result, so onActivityResult
     * decides whether this screen closes. Add-favourite returns RESULT_OK to the caller instead.
     * Any other login point is logged and leaves this activity open.
     */
    final void openLoginPoint() {
        switch (loginPoint) {
            case MY_BOOKINGS:
                Intent myBookings = new Intent(context, BookingListActivity.class);
                startActivityForResult(myBookings, REQUEST_BOOKINGS);
                break;
            case MY_ACCOUNT:
                Intent myAccount = new Intent(context, AccountActivity.class);
                startActivityForResult(myAccount, REQUEST_MY_ACCOUNT);
                break;
            case FAVOURITES:
                Intent intent = new Intent(context, FavouritesListActivity.class);
                startActivityForResult(intent, REQUEST_FAVOURITES);
                break;
            case HOTEL_DETAILS_ADD_FAVOURITE:
                setResult(Activity.RESULT_OK, null);
                finish();
                break;
            default:
                new StringBuilder("Unsupported login point: ").append(loginPoint);
                DebugLog.logCaller();
                break;
        }
    }
    //endregion Actions

    //region Activity Events
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 is handled by the parent activity
        if (resultCode == 1) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            // Closing here means going back from the list skips the login screen.
            case REQUEST_BOOKINGS:
            case REQUEST_FAVOURITES:
                finish();
                break;
            case REQUEST_FORGOT_PASSWORD:
                // Pre-fills the login form with the email address used for the reset.
                if (data != null && data.hasExtra("extra_email_address")) {
                    loginView.setUsername(data.getStringExtra("extra_email_address"));
                }
                break;
            case REQUEST_MY_ACCOUNT:
                // Result 2 from the account screen keeps this screen with an emptied form.
                // formRoot is null when the account screen was opened straight from onCreate, so
                // the views must be built before the fields are cleared.
                if (resultCode == 2) {
                    // Re-create the view if it was discarded and clear the login fields.
                    if (formRoot == null) {
                        setupViews();
                    }
                    LoginView view = loginView;
                    view.usernameField.clear();
                    view.passwordField.clear();
                } else {
                    // Any other account result closes this screen.
                    finish();
                }
                break;
        }
    }
    //endregion Activity Events
}
