/*
 * First-run screen showing the stored currency with a picker, a push-notification consent switch
 * and a continue button. When a build resource enables it and the terms are not yet accepted, it
 * also adds a terms and conditions dialog fragment. Analytics record that consent was requested
 * and, through trackPushConsent, which way the switch ended up. A result for request code 1 either
 * closes the screen or defers the dialog's dismissal to onResume.
 */
package com.bridetia.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.Switch;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.currency.CurrencyPickerDialog;
import com.bridetia.core.session.SettingPrefs;
import com.bridetia.core.util.ResourceUtils;

public class OnBoardingActivity extends NetworkActivity {

    /**
     * Set by onActivityResult and consumed in onResume, which clears it whether or not the dialog
     * fragment is still present.
     */
    private boolean termsDialogPending;
    private TextView currencyText;
    Switch pushConsentSwitch;

    /**
     * Reads the switch when it is called, so the event reflects the switch state at that moment
     * rather than at screen creation.
     */
    static void trackPushConsent(OnBoardingActivity activity) {
        if (activity.pushConsentSwitch.isChecked()) {
            AnalyticsTracker.trackEvent(activity.context, "push_notification", "consent_accepted");
        } else {
            AnalyticsTracker.trackEvent(activity.context, "push_notification", "consent_rejected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.on_boarding);

        disableActionBar();

        CurrencyPickerDialog currencyPickerDialog = new CurrencyPickerDialog(this, new CurrencySelectionHandler(this));

        pushConsentSwitch = (Switch)findViewById(R.id.push_notification_consent_switch);

        currencyText = (TextView) findViewById(R.id.on_boarding_textview_currency);
        String currencyCode = SettingPrefs.getCurrencyCode(context);
        // The picker is built first because its currency list maps the stored code to the name
        // resource shown next to the code.
        setCurrencyText(ResourceUtils.getStringByName(context, currencyPickerDialog.currencies.findNameByCode(currencyCode)), currencyCode);

        findViewById(R.id.on_boarding_viewgroup_currency).setOnClickListener(new CurrencyDialogClickListener(this, currencyPickerDialog));
        findViewById(R.id.on_boarding_button_continue).setOnClickListener(new ConsentAcceptClickListener(this));

        if(context.getResources().getBoolean(R.bool.feature_display_lenovo_terms_and_conditions_acceptance_on_start_up)) {
            boolean termsAndConditionsAccepted = context.getSharedPreferences("setting", 0).getBoolean("pref_lenovo_accepted_terms_and_conditions", false);
            // A dialog that the fragment manager restored is not added a second time.
            if(!termsAndConditionsAccepted && getSupportFragmentManager().findFragmentByTag("Lenovo_T_And_C_Fragment") == null) {
                // The banner event is recorded only when a new dialog is added, not when the
                // fragment manager has restored one.
                AnalyticsTracker.trackEvent(context, "T&C Lenovo", "T&C_banner_displayed");
                CharSequence message = context.getText(R.string.lenovo_terms_and_conditions_dialog_message);
                TermsDialogFragment dialog = new TermsDialogFragment(this, message.toString());
                getSupportFragmentManager().beginTransaction().add(dialog, "Lenovo_T_And_C_Fragment").commit();
            }
        }

        AnalyticsTracker.trackEvent(context, "push_notification", "consent_requested");
    }

    final void setCurrencyText(String currencyName, String currencyCode) {
        currencyText.setText(getString(R.string.on_boarding_currency, currencyName, currencyCode));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            // Result 2 closes onboarding. For result 3, onActivityResult runs before the activity
            // resumes, so only a flag is set here.
            if(resultCode == 2) {
                finish();
            } else if (resultCode == 3) {
                //The terms and conditions dialog is dismissed on the next resume
                termsDialogPending = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(termsDialogPending) {
            final String tag = "Lenovo_T_And_C_Fragment";
            FragmentManager fm = getSupportFragmentManager();
            DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
            if(fragment != null) {
                fragment.dismiss();
            }
            termsDialogPending = false;
        }
    }
}
