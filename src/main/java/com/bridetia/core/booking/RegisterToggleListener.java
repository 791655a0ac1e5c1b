/*
 * Switches the confirmation screen between plain confirmation and account registration as its
 * checkbox changes. Checking shows the register fields, relabels the done button as register,
 * bolds the create-account text and hides the rate-app prompt. Unchecking reverses each of these
 * and also clears all error state of the form.
 */
package com.bridetia.core.booking;

import android.view.View;
import android.widget.CompoundButton;

import com.asiarooms.R;
import com.bridetia.core.session.SettingPrefs;

final class RegisterToggleListener implements CompoundButton.OnCheckedChangeListener {

	final BookingConfirmationActivity activity;

	RegisterToggleListener(BookingConfirmationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
		if (checked) {
			activity.registerFieldsViewGroup.setVisibility(View.VISIBLE);
			activity.doneButton.setText(R.string.booking_confirmation_register);
			activity.createAccountTextView.setTypeface(activity.getString(R.string.typeface_bold));
			// The rate-app prompt stays hidden for as long as registration is chosen.
			activity.setRateAppVisible(false);
		}
		else {
			activity.registerFieldsViewGroup.setVisibility(View.GONE);
			activity.doneButton.setText(R.string.booking_confirmation_done);
			activity.createAccountTextView.setTypeface(activity.getString(R.string.typeface_regular));
			// clear form
			activity.registerForm.setError(false);
			activity.passwordField.setError(false);
			activity.confirmPasswordField.setError(false);
			activity.termsCheckBox.setError(false);
			// The error message is hidden with the reset form. Rate-app returns only if the app is
			// not yet rated.
			BookingConfirmationActivity.hideRegistrationError(activity);
			// update rate the app view
			activity.setRateAppVisible(!SettingPrefs.isAppRated(activity.context));
		}
	}

}
