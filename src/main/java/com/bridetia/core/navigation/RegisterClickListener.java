/*
 * Opens registration when the register button is clicked, pre-filling it with the username typed
 * in the login form and carrying the login point along. It is started with REQUEST_REGISTER, so
 * its result arrives in LoginOrRegisterActivity.onActivityResult.
 */
package com.bridetia.core.navigation;

import android.view.View;

import com.bridetia.core.account.RegisterActivity;

final class RegisterClickListener implements View.OnClickListener {
    final LoginOrRegisterActivity activity;

    RegisterClickListener(LoginOrRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivityForResult(RegisterActivity.createIntentWithUsername(activity.context,
                                                                                  activity.loginView.getUsername(),
                                                                                  activity.loginPoint),
                                        LoginOrRegisterActivity.REQUEST_REGISTER);
    }
}
