/*
 * Builds the settings screen and creates a currency picker whose selections go to a
 * CurrencyChangeHandler bound to this activity. When the picker offers more than one currency, the
 * currency row opens the picker and shows the saved code. Otherwise the row is hidden.
 */
package com.bridetia.core.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.currency.CurrencyPickerDialog;
import com.bridetia.core.navigation.NavigationItem;
import com.bridetia.core.session.SettingPrefs;

public class SettingsActivity extends NetworkActivity {
    /**
     * Created during field initialisation, before onCreate runs, but it only reads the activity's
     * fields when a currency is picked, and by then onCreate has assigned them.
     */
    private CurrencyPickerDialog.CurrencySelectionListener currencyChangeHandler = new CurrencyChangeHandler(this);
    CurrencyPickerDialog currencyPicker;
    TextView currencyCodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        setActionBarTitle(getString(R.string.settings_title));

        setupNavigation(NavigationItem.SETTINGS);

        // The picker has to exist before the count check below, because its count decides whether
        // the currency row is shown.
        currencyPicker = new CurrencyPickerDialog(this, currencyChangeHandler);

        // If there is only one currency available, don't bother showing in settings
        if (currencyPicker.getCount() > 1) {
            // currencyCodeView is assigned only in this branch, which is also the only place the
            // row gets the click listener that opens the picker.
            currencyCodeView = (TextView) findViewById(R.id.settings_textview_currency_code);

            findViewById(R.id.settings_viewgroup_currency).setOnClickListener(new CurrencyButtonListener(this));

            String currencyCode = SettingPrefs.getCurrencyCode(context);
            currencyCodeView.setText(currencyCode);
        } else {
            findViewById(R.id.settings_viewgroup_currency).setVisibility(View.GONE);
        }

    }

}
