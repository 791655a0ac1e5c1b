/*
 * Lets the user edit the title, name, phone and primary address of the UserResponse that newIntent
 * passes in. onCreate finishes at once if the extra is missing; otherwise it fills the fields,
 * looking up the country by id in the CountryPicker's list. The save action flags empty or invalid
 * fields, shows one message per section and, once no field in either section is in error, sets
 * saving, rebuilds the menu without save, blocks the form and enqueues submitListener with
 * submitErrorListener. resetSubmitting lifts the block and clears saving. Most fields are
 * package-private, and the listener and callback objects are built with this activity.
 */
package com.bridetia.core.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.util.FormValidator;
import com.bridetia.core.util.ResourceUtils;
import com.bridetia.core.util.net.ResponseListener;
import com.bridetia.core.widget.FormEditText;
import com.bridetia.core.widget.FormLinearLayout;
import com.bridetia.core.widget.FormRelativeLayout;

/**
 * This Activity enables the user to edit their Account information.
 */
public class AccountEditorActivity extends NetworkActivity {
    /**
     * Stores the serialized user under the key that onCreate reads back.
     */
    public static Intent newIntent(Context context, UserResponse user) {
        Intent intent = new Intent(context, AccountEditorActivity.class);
        intent.putExtra("extra_user_response", user);
        return intent;
    }

    private UserResponse user;
    /**
     * Set when a save is submitted and cleared by resetSubmitting; while it is true,
     * onPrepareOptionsMenu leaves out the save action, so a second submit cannot start.
     */
    boolean saving;

    /**
     * Created once per activity, so each save enqueues the same request object.
     */
    private final LoggedHttpRequest<Void> submitListener = new AccountUpdateRequest(this);
    private final ResponseListener<Void> submitErrorListener = new AccountUpdateCallback(this);

    private FormRelativeLayout rootLayout;
    ScrollView scrollView;

    /* Header Components */
    FormLinearLayout titleLayout;
    TextView titleView;
    AlertDialog titleDialog;

    /* Account Components */
    FormLinearLayout accountLayout;
    FormEditText firstNameField;
    FormEditText lastNameField;
    FormEditText phoneField;
    private ViewGroup accountErrorLayout;
    private TextView accountErrorText;

    /* Address Components */
    FormLinearLayout addressLayout;
    FormLinearLayout countryLayout;
    private TextView countryTextView;
    /**
     * Stays null until setCountry is called, and a null value makes save report the country error.
     */
    AccountCountries.AccountCountry selectedCountry;
    CountryPicker countryPicker;
    FormEditText addressOneField;
    FormEditText addressTwoField;
    FormEditText cityField;
    FormEditText postcodeField;
    private ViewGroup addressErrorLayout;
    private TextView addressErrorText;

    /**
     * Checks whether the title dialog or the country picker is showing.
     *
     * @return True if one of them is showing.
     */
    boolean isDialogShowing() {
        // Because && binds tighter than ||, this is true when either dialog exists and is showing.
        return titleDialog != null && titleDialog.isShowing() || countryPicker != null && countryPicker.isShowing();
    }

    /**
     * Shows the dialog for choosing the user's title, creating it on first use.
     */
    void showTitleDialog() {
        // Built on first use and cached, so later calls show the same dialog with the same titles.
        if (titleDialog == null) {
            String[] titles = context.getResources().getStringArray(R.array.contact_details_titles);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.contact_details_title_hint);
            builder.setItems(titles, new AccountEditorTitleDialogListener(this, titles));
            titleDialog = builder.create();
        }
        titleDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        user = (UserResponse) intent.getSerializableExtra("extra_user_response");

        // Without the user extra the screen cannot be filled, so the return stops the rest of
        // onCreate from reading a null user.
        if(user == null) {
            DebugLog.logCaller();
            finish();
            return;
        }

        setContentView(R.layout.account_editor);
        setActionBarTitle(getString(R.string.account_title));

        this.scrollView = (ScrollView) findViewById(R.id.account_editor_scrollview);

        rootLayout = (FormRelativeLayout) findViewById(R.id.account_editor_viewgroup_root);

        accountLayout = (FormLinearLayout) findViewById(R.id.account_editor_viewgroup_account);

        /* Header Components */
        titleLayout = (FormLinearLayout) findViewById(R.id.account_editor_viewgroup_title);
        titleLayout.setOnTouchListener(new AccountEditorTitleTouchListener(this));
        titleView = (TextView) findViewById(R.id.account_editor_textview_title);
        // setTitleText also clears any error flag on the title row.
        setTitleText(user.getTitle());

        /* Account Components */
        firstNameField = (FormEditText) findViewById(R.id.account_editor_edittext_first_name);
        firstNameField.setText(user.getForename());
        lastNameField = (FormEditText) findViewById(R.id.account_editor_edittext_last_name);
        lastNameField.setText(user.getSurname());

        EditText emailField = (EditText) findViewById(R.id.account_editor_edittext_email);
        emailField.setText(user.getUsername());

        phoneField = (FormEditText) findViewById(R.id.account_editor_edittext_phone_number);
        phoneField.setText(user.getPrimaryPhoneNumber());

        addressLayout = (FormLinearLayout) findViewById(R.id.account_editor_viewgroup_address);
        /* Country Components */
        countryLayout = (FormLinearLayout) findViewById(R.id.account_editor_viewgroup_country);
        countryLayout.setOnTouchListener(new AccountEditorCountryTouchListener(this));
        countryTextView = (TextView) findViewById(R.id.account_editor_textview_country);
        addressOneField = (FormEditText) findViewById(R.id.account_editor_edittext_address_one);
        addressTwoField = (FormEditText) findViewById(R.id.account_editor_edittext_address_two);
        cityField = (FormEditText) findViewById(R.id.account_editor_edittext_city);
        postcodeField = (FormEditText) findViewById(R.id.account_editor_edittext_postcode);

        // Created before the fields are filled, because the country lookup below uses its country
        // list.
        countryPicker = new CountryPicker(this);
        countryPicker.listener = new AccountEditorCountryPickedListener(this);

        /* Populate Fields */
        UserResponse.Address address = user.getPrimaryAddress();
        if(address != null) {
            // An id that is not in the list leaves selectedCountry null, so a later save shows the
            // country error.
            AccountCountries.AccountCountry country = countryPicker.countries.getCountryById(address.countryId);
            if(country != null) {
                setCountry(country);
            }
        }

        // Only the first two address lines are shown; with a single line, the second field stays
        // empty.
        if(address != null && address.addressLines != null) {
            if (!address.addressLines.isEmpty()) {
                addressOneField.setText(address.addressLines.get(0));
            }
            if (address.addressLines.size() > 1) {
                addressTwoField.setText(address.addressLines.get(1));
            }
        }

        if(address != null) {
            cityField.setText(address.city);
            // Uses the postcode and falls back to zipCode only when the postcode is null.
            postcodeField.setText(address.postcode != null ? address.postcode : address.zipCode);
        }

        accountErrorLayout = (ViewGroup) findViewById(R.id.account_editor_viewgroup_error_account);
        addressErrorLayout = (ViewGroup) findViewById(R.id.account_editor_viewgroup_error_address);
        accountErrorText = (TextView) findViewById(R.id.account_editor_textview_error_account);
        addressErrorText = (TextView) findViewById(R.id.account_editor_textview_error_address);

        // Each section gets its own feedback listener, so field changes in one section are
        // reported separately from the other.
        FormFieldUtils.propagateFeedbackListener(accountLayout, new AccountEditorFirstValidationListener(this));
        FormFieldUtils.propagateFeedbackListener(addressLayout, new AccountEditorSecondValidationListener(this));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();

        if(!saving) {
            getMenuInflater().inflate(R.menu.account_editor_menu, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;

        switch(menuItem.getItemId()) {
            case R.id.account_editor_action_save :
                // -1 means no error; the checks below test for values greater than 0, and resource
                // ids are positive.
                int accountErrorCode = -1;
                int addressErrorCode = -1;

                // Each failing check overwrites the section code, so the last failure wins. For
                // example, an empty title with an invalid phone shows the invalid-phone message.
                if (FormValidator.isFieldEmpty(titleView)) {
                    titleLayout.setError(true);
                    accountErrorCode = R.string.account_editor_error_name;
                }

                if (FormValidator.isFieldEmpty(firstNameField)) {
                    firstNameField.setError(true);
                    accountErrorCode = R.string.account_editor_error_name;
                }

                if (FormValidator.isFieldEmpty(lastNameField)) {
                    lastNameField.setError(true);
                    accountErrorCode = R.string.account_editor_error_name;
                }

                if (FormValidator.isFieldEmpty(phoneField)) {
                    phoneField.setError(true);
                    accountErrorCode = R.string.contact_details_error_enter_phone;
                } else if (!FormValidator.isValidPhone(phoneField.getText().toString())) {
                    phoneField.setError(true);
                    accountErrorCode = R.string.contact_details_error_invalid_phone;
                }

                // When more than one account field is in error and the phone is one of them, a
                // combined message replaces the single one. For example, an empty last name plus
                // an empty phone gives the multiple-errors message.
                if (FormFieldUtils.countFormFieldsInError(accountLayout) > 1
                        && phoneField.error) {
                    accountErrorCode = R.string.account_editor_error_account_multiple;
                }

                // The country is the only address check made here; the street, city and postcode
                // fields are not checked in this method.
                if (selectedCountry == null) {
                    countryLayout.setError(true);
                    addressErrorCode = R.string.account_editor_error_country;
                }

                if (accountErrorCode > 0) {
                    String errorValue = getString(accountErrorCode);

                    accountLayout.setError(true);
                    accountErrorLayout.setVisibility(View.VISIBLE);
                    accountErrorText.setText(errorValue);
                    // If both sections fail, the address scroll is registered after this one.
                    scrollToView(accountErrorText);
                } else {
                    hideAccountError();
                }

                if (addressErrorCode > 0) {
                    String errorValue = getString(addressErrorCode);

                    addressLayout.setError(true);
                    addressErrorLayout.setVisibility(View.VISIBLE);
                    addressErrorText.setText(errorValue);
                    scrollToView(addressLayout);
                } else {
                    hideAddressError();
                }

                // If no errors, submit
                if(FormFieldUtils.countFormFieldsInError(accountLayout) == 0
                        && FormFieldUtils.countFormFieldsInError(addressLayout) == 0) {
                    // saving is set before the menu is invalidated, so the rebuilt menu has no
                    // save action while the request runs.
                    saving = true;
                    supportInvalidateOptionsMenu();
                    rootLayout.setBlocking(true);
                    setProgressVisible(true);
                    networkManager.enqueue(submitListener, submitErrorListener);
                }

                handled = true;
                break;

            default :
                handled = super.onOptionsItemSelected(menuItem);
        }

        return handled;
    }

    /* Helper methods */
    /**
     * Sets the user's title and clears its error state.
     *
     * @param text
     *      The String to set.
     */
    void setTitleText(String text) {
        titleView.setText(text);
        titleLayout.setError(false);
    }

    /**
     * Sets the country of the account editor.
     *
     * @param country
     *      The Country to set.
     */
    void setCountry(AccountCountries.AccountCountry country) {
        // The country must not be null, because its name and postcode label are read right away.
        selectedCountry = country;
        countryTextView.setText(selectedCountry.getLocalizedName(context));
        countryLayout.setError(false);
        // The postcode hint comes from the string resource the country names, so it changes when
        // the country changes.
        postcodeField.setHint(ResourceUtils.getStringByName(context, selectedCountry.postcodeName));
    }

    /**
     * Hides the error message for the account component.
     */
    final void hideAccountError() {
        accountLayout.setError(false);
        accountErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the error message for the address component.
     */
    final void hideAddressError() {
        addressLayout.setError(false);
        addressErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Scrolls to the selected view when it appears.
     *
     * @param view
     *      The view to scroll to.
     */
    private void scrollToView(final View view) {
        // The scroll is deferred to a global layout listener, because the view may not be laid out
        // yet when an error section has just become visible.
        view.requestFocus();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new AccountEditorScrollListener(this, view));
    }

    /**
     * Sets the layout from a async process to normal.
     */
    protected final void resetSubmitting() {
        // This does not rebuild the menu itself; with saving set back to false, the next menu
        // preparation shows save again.
        rootLayout.setBlocking(false);

        setProgressVisible(false);

        saving = false;
    }
}
