/*
 * Connects the login form's callbacks to LoginOrRegisterActivity. While a login runs, the form is
 * blocked and the progress indicator is shown. Either outcome undoes that and records an analytics
 * event tagged with the login point's label. Only success goes on to openLoginPoint, so a failed
 * attempt leaves the user on the form.
 */
package com.bridetia.core.navigation;

import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.login.LoginView;

final class LoginRequestAdapter implements LoginView.LoginRequestListener {
    final LoginOrRegisterActivity activity;

    LoginRequestAdapter(LoginOrRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoginStarted() {
        // Relies on formRoot, which setupViews assigns before it creates this adapter.
        activity.formRoot.setBlocking(true);
        activity.setLoginProgressVisible(true);
    }

    @Override
    public final void onLoginSucceeded() {
        String params = new AnalyticsEventBuilder()
                .add("origin_screen", activity.loginPoint.getLabel(activity.context))
                .build();

        AnalyticsTracker.trackEvent(activity.context,
                                    "login",
                                    "login_success",
                                    params);

        activity.formRoot.setBlocking(false);
        activity.setLoginProgressVisible(false);
        // Called last, after the form is unblocked, because it may finish the activity.
        activity.openLoginPoint();
    }

    @Override
    public final void onLoginFailed() {
        String params = new AnalyticsEventBuilder()
                .add("origin_screen", activity.loginPoint.getLabel(activity.context))
                .build();

        AnalyticsTracker.trackEvent(activity.context,
                                    "login",
                                    "login_failed",
                                    params);

        activity.formRoot.setBlocking(false);
        activity.setLoginProgressVisible(false);
    }
}
