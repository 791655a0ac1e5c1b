/*
 * Saves the push-consent switch state to the "gcm" preferences file, where
 * GcmPrefs.isPushNotificationConsented reads it. It then calls
 * OnBoardingActivity.trackPushConsent, sets the onboarding-shown and consent-shown flags in the
 * "setting" file, and finishes the activity with RESULT_OK and no data.
 */
package com.bridetia.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class ConsentAcceptClickListener implements View.OnClickListener {

    private final OnBoardingActivity activity;


    ConsentAcceptClickListener(OnBoardingActivity activity) {
        this.activity = activity;
    }


    @Override  // implements View.OnClickListener
    public final void onClick(View v) {
        Context context = activity.context;
        boolean consented = activity.pushConsentSwitch.isChecked();
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "gcm", Context.MODE_PRIVATE).edit();
        editor.putBoolean("pref_push_notification_consent", consented);
        editor.apply();

        // The consent value is applied first, so the in-memory preferences already hold it when
        // tracking runs.
        OnBoardingActivity.trackPushConsent(activity);

        editor = activity.context.getSharedPreferences("setting",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("pref_shown_on_boarding", true);
        editor.apply();
        editor = activity.context.getSharedPreferences("setting",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("pref_shown_push_notification_consent", true);
        editor.apply();
        activity.setResult(Activity.RESULT_OK, null);
        activity.finish();
    }
}
