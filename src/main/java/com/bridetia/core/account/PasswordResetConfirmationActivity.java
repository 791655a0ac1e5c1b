package com.bridetia.core.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.NetworkActivity;

/**
 * This Activity confirms that a password reminder email has been sent.
 */
public class PasswordResetConfirmationActivity extends NetworkActivity {

    private String emailAddress;

    private LoginPoint loginPoint;

    private TextView headerText;

    private Button continueButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        loginPoint = (LoginPoint) intent.getSerializableExtra("extra_login_point");
        emailAddress = intent.getStringExtra("extra_email_address");

        // Both extras are required. Missing either one closes the screen before any layout is
        // inflated.
        if(!(loginPoint != null && emailAddress != null)) {
            DebugLog.logCaller();
            finish();
            return;
        }

        setContentView(R.layout.password_reset_confirmation);

        setActionBarTitle(getString(R.string.password_reset_title));

        headerText = (TextView) findViewById(R.id.password_reset_confirmation_textview_header);
        // The email is the format argument of the header string.
        headerText.setText(getString(R.string.password_reset_confirmation_header, emailAddress));

        continueButton = (Button) findViewById(R.id.password_reset_confirmation_button_continue);
        // The button label includes the name of the login point the user came from, when it has one;
        // otherwise it keeps the layout's plain label.
        String loginPointName = loginPoint.getName(context);
        if(loginPointName != null) {
            continueButton.setText(getString(R.string.password_reset_confirmation_continue,
                    loginPointName));
        }
        continueButton.setOnClickListener(new PasswordResetConfirmationClickListener(this));
    }
}
