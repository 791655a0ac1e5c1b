package com.bridetia.core.booking.contact;

import com.bridetia.core.account.UserDetailsRequest;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.login.LoginView;

final class LoginResultListener
    implements LoginView.LoginRequestListener
{
    final ContactDetailsActivity activity;

    LoginResultListener(ContactDetailsActivity contactdetailsactivity)
    {
        this.activity = contactdetailsactivity;
    }

    /**
     * Submitting stays true from the start of login until success or failure, and both of those
     * reset it.
     */
    @Override
    public final void onLoginStarted()
    {
        activity.setSubmitting(true);
    }

    @Override
    public final void onLoginSucceeded()
    {
        // Both outcomes log an event labelled by access$9200(). Success also refetches user
        // details through userCallback and sets loginState last.
        AnalyticsTracker.trackEvent(activity.context, "login", "login_success", ContactDetailsActivity.access$9200());
        activity.setSubmitting(false);
        activity.networkManager.execute(new UserDetailsRequest(activity.context), activity.userCallback);
        activity.hideLoginSection();
        activity.loginState = "logged_in_now";
    }

    @Override
    public final void onLoginFailed()
    {
        AnalyticsTracker.trackEvent(activity.context, "login", "login_failed", ContactDetailsActivity.access$9200());
        activity.setSubmitting(false);
    }
}
