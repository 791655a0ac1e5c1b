package com.google.android.gms.identity.intents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.identity.intents.model.UserAddress;

import java.util.Locale;

/**
 * Stand-in for the address picker that Google Play services shows for
 * Address.requestUserAddress. The stand-in has no stored addresses: the user types one (address
 * lines, town, postcode, two-letter country code) and confirms it, which returns RESULT_OK with
 * EXTRA_ADDRESS holding the UserAddress. Back returns RESULT_CANCELED.
 */
public class AddressPickerActivity extends Activity {

    public static final String EXTRA_ADDRESS = "com.google.android.gms.identity.intents.EXTRA_ADDRESS";

    private EditText address1Field, address2Field, localityField, postalCodeField, countryCodeField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        address1Field = addField(layout, "Address line 1");
        address2Field = addField(layout, "Address line 2");
        localityField = addField(layout, "Town or city");
        postalCodeField = addField(layout, "Postcode");
        countryCodeField = addField(layout, "Country code (e.g. GB)");

        Button useButton = new Button(this);
        useButton.setText("Use this address");
        useButton.setOnClickListener(v -> {
            UserAddress address = new UserAddress(text(address1Field), text(address2Field), text(localityField),
                    text(postalCodeField), text(countryCodeField).toUpperCase(Locale.ROOT));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ADDRESS, address));
            finish();
        });
        layout.addView(useButton);

        setContentView(layout);
    }

    private EditText addField(LinearLayout layout, String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine(true);
        layout.addView(field);
        return field;
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }
}
