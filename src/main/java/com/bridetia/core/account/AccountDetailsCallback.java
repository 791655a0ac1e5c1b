/*
 * Handles the reply to an account-details request for AccountActivity. On success it saves the
 * user's forename and surname to account preferences, fills the screen and hides the progress
 * indicator. On the first success it also shows a one-time update prompt dialog. A boolean in the
 * private "setting" preferences records that the prompt was handled, so later successes skip it.
 * On failure it shows a specific dialog for service error responses and a generic error for
 * anything else, and hides progress in both cases.
 */
package com.bridetia.core.account;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.config.UpdateMessageDialog;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.net.ResponseListener;

/**
 * Holds the activity it reports to; every UI update goes through that reference.
 */
final class AccountDetailsCallback implements ResponseListener<UserResponse> {
    final AccountActivity accountActivity;

    AccountDetailsCallback(AccountActivity accountActivity) {
        this.accountActivity = accountActivity;
    }

    @Override
    public final void onResult(UserResponse response, boolean fromCache) {
        // Either name part may be null when the response has no name object, because the getters
        // return null in that case.
        AccountPrefs.saveName(accountActivity.context, response.getForename(), response.getSurname());
        accountActivity.showUserDetails(response);
        accountActivity.setProgressVisible(false);

        // show pop up only once
        final SharedPreferences pref = accountActivity.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        final boolean showMessage = pref.getBoolean("pref_my_account_prompt_message", false);

        if (showMessage == false) {
            // The dialog is added only when none with this tag is already attached to the fragment
            // manager.
            if (accountActivity.getFragmentManager().findFragmentByTag("update_message_dialog") == null) {
                Fragment dialog = UpdateMessageDialog.newInstance(UpdateMessageDialog.PromptType.MY_ACCOUNT);

                // commitAllowingStateLoss lets the transaction run even after the activity has
                // saved its state, where a plain commit would throw. The dialog may then be lost
                // on restore.
                accountActivity.getFragmentManager().beginTransaction().add(dialog, "update_message_dialog").commitAllowingStateLoss();
            }

            // The flag is written even when a dialog was already showing, so the prompt is not
            // queued again on later results. apply writes it asynchronously.
            final SharedPreferences.Editor editor = accountActivity.context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
            editor.putBoolean("pref_my_account_prompt_message", true);
            editor.apply();
        }
    }

    @Override
    public final void onError(Throwable error) {
        DebugLog.logCallerForced();

        boolean handled = false;
        if (error instanceof ErrorResponseException) {
            handled = true;

            ErrorDialogs.showDialog(accountActivity, true,
                    R.string.account_details_error_title,
                    R.string.account_details_error_message);
        }

        if (!handled) {
            ErrorDialogs.showError(accountActivity, true, error);
        }

        // Progress is hidden on both error paths, after the dialog or error is shown.
        accountActivity.setProgressVisible(false);
    }
}
