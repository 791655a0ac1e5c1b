/*
 * Receives the login outcome. On success it stores the username and the returned session id, marks
 * the app as used by a registered user and tells the request listener. It then queues follow-up
 * loads of bookings, favourite ids and user details. On failure it shows an inline form error for
 * code 2005, a dialog for code 2011 or a generic error dialog otherwise, then reports the failure
 * to the request listener.
 */
package com.bridetia.core.login;

import android.app.Activity;
import android.content.Context;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.account.UserDetailsRequest;
import com.bridetia.core.booking.BookingListLoader;
import com.bridetia.core.favourites.FavouriteIdsRequest;
import com.bridetia.core.favourites.FavouritesManager;
import com.bridetia.core.intilery.LoginResponseListener;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.session.SettingPrefs;
import com.bridetia.core.util.net.NetworkServiceConnector;
import com.bridetia.core.util.net.ResponseListener;
import com.bridetia.core.widget.FormEditText;

final class LoginCallback implements ResponseListener<LoginResponse> {

    final LoginView view;

    LoginCallback(final LoginView view) {
        this.view = view;
    }

    @Override
    public final void onResult(final LoginResponse response, final boolean fromCache) {
        AccountPrefs.saveEmail(view.context, view.getUsername());
        AccountPrefs.saveSessionId(view.context, response.id);
        SettingPrefs.markUsedByRegisteredUser(view.context);
        // The listener hears of success before the follow-up requests are queued on the same
        // network connector.
        view.requestListener.onLoginSucceeded();

        view.networkManager.enqueue(new BookingListLoader(
                view.context), null);

        final FavouritesManager manager = FavouritesManager.getInstance(
                view.context);
        view.networkManager.enqueue(new FavouriteIdsRequest(manager.context),
                manager.idsCallback);

        final Context context = view.context;
        final NetworkServiceConnector networkManager = view.networkManager;
        networkManager.enqueue(new UserDetailsRequest(context),
                new LoginResponseListener(context, networkManager));
    }

    @Override
    public final void onError(final Throwable error) {
        DebugLog.logCallerForced();
        // handled stays false for errors that are not ErrorResponseException and for other codes,
        // which then fall through to the generic dialog.
        boolean handled = false;

        if (error instanceof ErrorResponseException) {
            if (((ErrorResponseException) error).hasErrorCode(2005)) {
                view.showError(view.getContext()
                        .getString(R.string.login_error_auth_failed));

                final FormEditText.TextChangedListener errorClearer =
                        new ErrorClearListener(
                                this);

                // Both fields share one clearer, which removes itself from both on the first edit,
                // so the inline error stays until the user types.
                view.usernameField.setTextChangedListener(errorClearer);
                view.passwordField.setTextChangedListener(errorClearer);
                handled = true;
            } else if (((ErrorResponseException) error).hasErrorCode(2011)) {
                // The view's context must be an Activity here, or the cast throws.
                ErrorDialogs.showDialog((Activity) view.context,
                        null, R.string.login_error_title, R.string.login_error_account_not_active);
                handled = true;
            }
        }
        if (!handled) {
            ErrorDialogs.showError((Activity) view.context, false, error);
        }
        view.requestListener.onLoginFailed();
    }

}
