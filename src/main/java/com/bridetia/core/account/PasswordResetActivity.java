package com.bridetia.core.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.util.FormValidator;
import com.bridetia.core.util.StringUtils;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.util.net.ResponseListener;
import com.bridetia.core.widget.FormEditText;
import com.bridetia.core.widget.FormLinearLayout;
import com.bridetia.core.widget.FormRelativeLayout;
import com.bridetia.core.widget.LinkTouchMovementMethod;

/**
 * This Activity resets a users password with their email address.
 */
public class PasswordResetActivity extends NetworkActivity {
	
	/*Members*/
	/** The email address registered on the account. */
    private String emailAddress;

    /** The Login point that was used to enter this Activity. */
    LoginPoint loginPoint;

    /* The root view group for the Activity. */
    FormRelativeLayout rootLayout;

    /* The layout that encloses the components for the account. */
    FormLinearLayout emailLayout;

    /* The email entry box. */
    FormEditText emailField;
    private Button sendButton;

    /* Error message layout */
    private ViewGroup errorLayout;
    private TextView errorText;

    /**
     * Handles the result of the reset request sent from the click listener.
     */
    final ResponseListener<Void> resetListener = new PasswordResetCallback(this);
    /**
     * Receives clicks on links inside the HTML error message.
     */
    private final LinkTouchMovementMethod.LinkClickListener errorListener = new PasswordResetRegisterListener(this);

    /**
     * Shows or hides the progress and blocks the form while the request runs.
     *
     * @param sending
     *      True while the request is running.
     */
    void setSending(boolean sending) {
        // Progress and form blocking always change together, so the form cannot be edited while
        // the request is in flight.
        setProgressVisible(sending);
        rootLayout.setBlocking(sending);
    }

    /**
     * Checks the entered email address and shows an error if it is missing or invalid.
     *
     * @param email
     *      The email address to check.
     * @return True if the email address is valid.
     */
    boolean validateEmail(String email) {
        // -1 marks a valid address. Blank input is checked first, so it gets the "missing" message
        // rather than the "invalid" one.
        int errorResId;
        if (StringUtils.isBlank(email)) {
            errorResId = R.string.password_reset_error_email_missing;
        } else if (!FormValidator.isValidEmail(email)) {
            errorResId = R.string.password_reset_error_email_invalid;
        } else {
            errorResId = -1;
        }

        boolean valid = errorResId == -1;
        if (!valid) {
            showError(getString(errorResId));
        }
        return valid;
    }

    /**
     * Gets the email address entered by the user.
     *
     * @return The entered email address.
     */
    String getEnteredEmail() {
        return emailField.getText().toString();
    }

    /*Public methods*/
    /**
     * Creates an Intent for PasswordResetActivity.
     *
     * @param context
     *      The Context the intent is coming from.
     * @param email
     *      The email of the user attempting to log in.
     * @param loginPoint
     *      The LoginPoint from which the user came.
     *
     * @return An Intent for PasswordResetActivity with required parameters set.
     */
    public static Intent newIntent(Context context, String email, LoginPoint loginPoint) {
        Intent intent = new Intent(context, PasswordResetActivity.class);
        intent.putExtra("extra_login_point", loginPoint);
        intent.putExtra("extra_email_address", email);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        loginPoint = (LoginPoint) intent.getSerializableExtra("extra_login_point");
        emailAddress = intent.getStringExtra("extra_email_address");

        // Only the login point is required. A missing email just leaves the field empty.
        if(loginPoint == null) {
            DebugLog.logCaller();
            finish();
            return;
        }

        setContentView(R.layout.password_reset);

        setActionBarTitle(getString(R.string.password_reset_title));

        rootLayout = (FormRelativeLayout) findViewById(R.id.password_reset_formrelativelayout_root);
        emailLayout = (FormLinearLayout) findViewById(R.id.password_reset_formlinearlayout_email);
        FormFieldUtils.propagateFeedbackListener(emailLayout, new PasswordResetFieldListener(this));
        emailField = (FormEditText) findViewById(R.id.password_reset_formedittext_email);
        // Prefills the address the user typed on the previous screen.
        emailField.setText(emailAddress);

        sendButton = (Button) findViewById(R.id.password_reset_button_sendlink);
        sendButton.setOnClickListener(new PasswordResetClickListener(this));

        errorLayout = (ViewGroup) findViewById(R.id.password_reset_viewgroup_error_message);
        errorText = (TextView) findViewById(R.id.password_reset_textview_error_message);
    }

    @Override
    public void onBackPressed() {
        // The field's current text goes back with the cancel result, so the caller keeps what the
        // user typed.
        setResultWithEmail(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            // Any result from request code 0 closes this screen with RESULT_OK, whatever that
            // result's code was.
            case 0 :
                setResultWithEmail(RESULT_OK);
                finish();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    void showError(String error) {
        emailLayout.setError(true);
        setErrorVisible(true);
        // The message is rendered as HTML, and its links go to errorListener.
        ViewUtils.setLinkedHtml(context, errorText, error, errorListener);
    }

    final void setErrorVisible(boolean visible) {
        // Keeps the message row and the field's error state in step.
        errorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        emailField.setError(visible);
    }

    /**
     * Sets the email address to the result the sending activity gets.
     *
     * @param resultCode
     *      The result code to set.
     */
    private void setResultWithEmail(int resultCode) {
        Intent data = new Intent();
        // Reads the field at the time of the call, not the address passed in with the intent.
        data.putExtra("extra_email_address", emailField.getText().toString());
        setResult(resultCode, data);
    }
}
