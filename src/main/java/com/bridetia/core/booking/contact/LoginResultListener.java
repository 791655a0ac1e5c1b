/*
 * Drives the contact screen through an inline login. Submitting is shown while a login runs and
 * turned off on either outcome, and each outcome is logged to analytics. On success, user details
 * are refetched, the login section is hidden and the login state is recorded.
 */
package com.bridetia.core.booking.contact;

import com.bridetia.core.account.UserDetailsRequest;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.login.LoginView;

final class LoginResultListener
    implements LoginView.LoginRequestListener
{
    final ContactDetailsActivity activity;

    LoginResultListener(ContactDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onLoginStarted()
    {
        // This setSubmitting(true) is balanced by setSubmitting(false) in both result callbacks,
        // so the submitting state ends whichever way the login goes.
        activity.setSubmitting(true);
    }

    @Override
    public final void onLoginSucceeded()
    {
        // Both outcomes log an event labelled by createOriginScreenData(). Success also refetches user
        // details through userCallback and sets loginState last.
        AnalyticsTracker.trackEvent(activity.context, "login", "login_success", ContactDetailsActivity.createOriginScreenData());
        activity.setSubmitting(false);
        activity.networkManager.enqueue(new UserDetailsRequest(activity.context), activity.userCallback);
        activity.hideLoginSection();
        activity.loginState = "logged_in_now";
    }

    @Override
    public final void onLoginFailed()
    {
        // Failure leaves the login section shown and loginState unchanged.
        AnalyticsTracker.trackEvent(activity.context, "login", "login_failed", ContactDetailsActivity.createOriginScreenData());
        activity.setSubmitting(false);
    }
}
