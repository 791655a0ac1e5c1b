/*
 * Shows the contact screen with an email entry and a phone entry, and gives each a click listener.
 * The phone entry shows the number when exactly one is configured and a generic label otherwise.
 * PhoneClickListener then either dials directly or opens ContactNumbersActivity. The
 * actionInProgress flag is shared with PhoneClickListener: a phone click sets it so repeated taps
 * are ignored, and onResume clears it.
 */
package com.bridetia.core.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.config.ContactDetails.PhoneNumber;
import com.bridetia.core.navigation.NavigationItem;

import java.util.List;

/**
 * Activity displaying the contact options
 * 
 */
public class ContactUsActivity extends NetworkActivity {

    /**
     * Package-visible so that PhoneClickListener can read and set it.
     */
    boolean actionInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent();

        setContentView(R.layout.contact_us);

        setActionBarTitle(getString(R.string.contact_us_title));
        setupNavigation(NavigationItem.ACTION_CONTACT_US);

        // Email
        View emailTextView = findViewById(R.id.contact_us_textview_email);
        emailTextView.setOnClickListener(new EmailClickListener(this));

        // Phone
        List<PhoneNumber> phoneNumbers = PhoneDialer.getPhoneNumbers(context);
        // With no numbers, the phone view keeps its layout text and gets no listener; only a debug
        // log is written.
        if ((phoneNumbers != null) && (phoneNumbers.size() > 0)) {
            TextView phoneTextView = (TextView)findViewById(R.id.contact_us_textview_phone);
            // For example, one number shows its formatted text, while two or more show the
            // contact-numbers label.
            if (phoneNumbers.size() == 1) {
                phoneTextView.setText(phoneNumbers.get(0).formattedNumber);
            } else {
                phoneTextView.setText(context.getString(R.string.contact_us_contact_numbers));
            }
            phoneTextView.setOnClickListener(new PhoneClickListener(this, phoneNumbers));
        } else {
            DebugLog.logCaller();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Whenever the activity is first created or resumed show the text in an enabled state
        // if an action was disabled earlier it is now enabled
        actionInProgress = false;
    }
}
