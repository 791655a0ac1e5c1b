/*
 * Registration screen. It reads a login point, an optional prefilled username and an optional
 * promotion from the launching intent, builds the username and password sections of the form, and
 * wires listeners for validation, the terms link and submission. RegisterButtonListener validates
 * the form and enqueues a RegisterRequest with registerCallback. RegisterCallback then uses the
 * error helpers, getUsername, setLoading and trackRegistration defined here. Package-private
 * widget fields let those helper classes read and mark the form directly. Without a login point
 * the screen closes at once.
 */
package com.bridetia.core.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.promotion.RegistrationPromotion;
import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.util.net.ResponseListener;
import com.bridetia.core.widget.FormCheckBox;
import com.bridetia.core.widget.FormEditText;
import com.bridetia.core.widget.FormLinearLayout;
import com.bridetia.core.widget.FormRelativeLayout;

public class RegisterActivity extends NetworkActivity {
    /**
     * Set from the intent in onCreate. It is not null once onCreate gets past its check, which
     * trackRegistration relies on.
     */
    LoginPoint loginPoint;
    private String username;
    /**
     * Set only when the screen is launched through createIntentWithPromotion. RegisterCallback
     * forwards it to the confirmation screen when it is present.
     */
    RegistrationPromotion registrationPromotion;

    private FormRelativeLayout rootLayout;
    private ScrollView scrollView;
    FormLinearLayout usernameLayout;
    FormEditText usernameField;
    private ViewGroup usernameErrorContainer;
    private TextView usernameErrorText;

    FormLinearLayout passwordLayout;
    FormEditText passwordField;
    FormEditText confirmPasswordField;
    FormCheckBox termsCheckBox;
    private ViewGroup passwordErrorContainer;
    private TextView passwordErrorText;

    /**
     * Both watchers are created once. RegisterButtonListener attaches them crosswise after a
     * password mismatch, so confirmPasswordWatcher goes on the password field and passwordWatcher
     * on the confirm field.
     */
    final FormEditText.TextChangedListener confirmPasswordWatcher = new ConfirmPasswordWatcher(this);

    final FormEditText.TextChangedListener passwordWatcher = new PasswordWatcher(this);

    /**
     * One instance serves every submit, so each enqueued request reports to the same callback
     * bound to this activity.
     */
    final ResponseListener<RegisterResponse> registerCallback = new RegisterCallback(this);

    /**
     * Fixes the login point to REGISTRATION_PROMOTION and leaves the username extra absent.
     */
    public static Intent createIntentWithPromotion(Context context, RegistrationPromotion registrationPromotion) {
        final Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("extra_login_point", LoginPoint.REGISTRATION_PROMOTION);
        intent.putExtra("extra_registration_promotion", registrationPromotion);
        return intent;
    }

    /**
     * No promotion extra is added, so the confirmation screen picks its illustration and message
     * from the login point.
     */
    public static Intent createIntentWithUsername(Context context, String username, LoginPoint loginPoint) {
        final Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("extra_login_point", loginPoint);
        intent.putExtra("extra_username", username);
        return intent;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // These keys must match the ones written by the two factory methods above.
        loginPoint = (LoginPoint) intent.getSerializableExtra("extra_login_point");
        username = intent.getStringExtra("extra_username");
        registrationPromotion = (RegistrationPromotion) intent.getSerializableExtra("extra_registration_promotion");

        // The layout is not inflated in this case, so none of the view fields are set. Finishing
        // and returning here keeps later code from touching them.
        if (loginPoint == null) {
            DebugLog.logCaller();
            finish();
            return;
        }

        setContentView(R.layout.register);
        setActionBarTitle(getString(R.string.register_title));

        rootLayout = (FormRelativeLayout) findViewById(R.id.register_root);
        scrollView = (ScrollView) findViewById(R.id.register_scrollview);

        usernameLayout = (FormLinearLayout) findViewById(R.id.register_formlinearlayout_username);
        usernameField = (FormEditText) findViewById(R.id.register_edittext_username);
        usernameErrorContainer = (ViewGroup) findViewById(R.id.register_viewgroup_username_error_message);
        usernameErrorText = (TextView) findViewById(R.id.register_textview_username_error_message);

        FormFieldUtils.propagateFeedbackListener(usernameLayout, new RegisterFieldListener(this));

        // Fills in the username passed by createIntentWithUsername. The value is null when the
        // screen is launched for a promotion.
        usernameField.setText(username);

        passwordLayout = (FormLinearLayout) findViewById(R.id.register_formlinearlayout_password);
        passwordField = (FormEditText) findViewById(R.id.register_edittext_password);
        confirmPasswordField = (FormEditText) findViewById(R.id.register_edittext_confirm_password);
        termsCheckBox = (FormCheckBox) findViewById(R.id.register_checkbox_terms_and_conditions);
        passwordErrorContainer = (ViewGroup) findViewById(R.id.register_viewgroup_password_error_message);
        passwordErrorText = (TextView) findViewById(R.id.register_textview_password_error_message);

        FormFieldUtils.propagateFeedbackListener(passwordLayout, new RegisterPasswordFieldListener(this));

        TextView textViewPasswordValidation = (TextView) findViewById(R.id.register_textview_password_validation);
        String passwordDescription = context.getText(R.string.register_password_validation).toString();
        textViewPasswordValidation.setText(ViewUtils.applyBoldTypeface(context, passwordDescription));

        TextView textViewTermsAndConditions = (TextView) findViewById(R.id.register_textview_terms_and_conditions);
        String termsAndConditions = context.getText(R.string.register_terms_and_condition).toString();
        // Taps on a link in the terms text go to TermsLinkListener.
        ViewUtils.setLinkedHtml(context, textViewTermsAndConditions, termsAndConditions, new TermsLinkListener(this));

        findViewById(R.id.register_button_create_account).setOnClickListener(new RegisterButtonListener(this));
    }

    /**
     * Marks the whole username section as in error, shows the message and scrolls the form so the
     * error container is in view.
     */
    void showUsernameError(String message) {
        usernameLayout.setError(true);
        setUsernameErrorVisible(true);
        usernameErrorText.setText(message);

        ViewUtils.scrollToView(context, scrollView, usernameErrorContainer, 0);
    }

    void setUsernameErrorVisible(boolean visible) {
        usernameErrorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void showPasswordError(String message) {
        passwordLayout.setError(true);
        setPasswordErrorVisible(true);
        passwordErrorText.setText(message);

        ViewUtils.scrollToView(context, scrollView, passwordErrorContainer, 0);
    }

    final void setPasswordErrorVisible(boolean visible) {
        passwordErrorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the live field text. The value sent in the request and saved after success is whatever
     * the field holds at that moment.
     */
    final String getUsername() {
        return usernameField.getText().toString();
    }

    /**
     * Besides toggling the progress indicator, this puts the root layout in blocking mode while a
     * request runs. RegisterCallback turns it off on both success and error.
     */
    final void setLoading(boolean loading) {
        setProgressVisible(loading);
        rootLayout.setBlocking(loading);
    }

    /**
     * Sends one "registration" analytics event. The action is registration_success or
     * registration_fail, and the origin screen comes from loginPoint's label. This needs
     * loginPoint to be non-null, which onCreate ensures.
     */
    final void trackRegistration(boolean success) {
        final String action;
        if (success) {
            action = "registration_success";
        }
        else {
            action = "registration_fail";
        }

        AnalyticsTracker.trackEvent(context, "registration", action,
                new AnalyticsEventBuilder()
                        .put("origin_screen", loginPoint.getLabel(context))
                        .build());
    }
}
