/*
 * Form feedback listener for the editor's address section. Each error change triggers a recount
 * over addressLayout, and the section's shared error is hidden only when no field in it remains in
 * error.
 */
package com.bridetia.core.account;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class AccountEditorSecondValidationListener implements FormFeedbackListener {
	final AccountEditorActivity activity;

	AccountEditorSecondValidationListener(AccountEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorChanged(boolean error) {
		AccountEditorActivity activity = this.activity;
		// Calls hideAddressError only when countFormFieldsInError returns zero for
		// addressLayout; error is ignored.
		if (FormFieldUtils.countFormFieldsInError(activity.addressLayout) == 0) {
			activity.hideAddressError();
		}
	}
}
