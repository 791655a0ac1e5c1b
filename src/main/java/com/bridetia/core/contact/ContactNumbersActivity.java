/*
 * Builds a screen listing each configured contact phone number next to its country's localized
 * name, with one inflated row per number. Both the numbers and the country list are read once in
 * onCreate. Each number's text view gets a PhoneNumberClickListener, which dials that number and
 * then finishes this activity.
 */
package com.bridetia.core.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.account.AccountCountries;
import com.bridetia.core.config.ContactDetails.PhoneNumber;
import com.bridetia.core.util.CountryLoader;

import java.util.List;

/**
 * Activity displaying a list of contact numbers plus the country name
 * 
 */
public class ContactNumbersActivity extends NetworkActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_numbers);

        setActionBarTitle(getString(R.string.contact_numbers_title));

        ViewGroup contactNumbersViewGroup = (ViewGroup)findViewById(R.id.contact_numbers_viewgroup);

        // The list is iterated without a null check, and an empty list leaves the view group
        // empty. The result of getCountryByCode is dereferenced directly, so each number's country
        // code is expected to have a matching country entry.
        List<PhoneNumber> phoneNumbers = PhoneDialer.getPhoneNumbers(context);
        AccountCountries countryList = CountryLoader.loadCountries(context);
        for (PhoneNumber phoneNumber : phoneNumbers) {

            // Passing false for attachToRoot lets the parent supply layout params while the row is
            // attached explicitly by addView below.
            View contactNumberView = LayoutInflater.from(context).inflate(R.layout.contact_number,
                contactNumbersViewGroup, false);

            // Country name
            ((TextView)contactNumberView.findViewById(R.id.contact_number_textview_country))
                .setText(countryList.getCountryByCode(phoneNumber.countryCode).getLocalizedName(context));

            // Phone number
            TextView phoneNumberTextView = ((TextView)contactNumberView
                .findViewById(R.id.contact_number_textview_number));
            phoneNumberTextView.setText(phoneNumber.formattedNumber);
            phoneNumberTextView.setOnClickListener(new PhoneNumberClickListener(this, phoneNumber));

            contactNumbersViewGroup.addView(contactNumberView);
        }
    }

}
