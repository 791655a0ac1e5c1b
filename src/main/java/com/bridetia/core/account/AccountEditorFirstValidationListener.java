/*
 * Form feedback listener for the editor's account section. On each error change in any field it
 * recounts the errors in accountLayout, so the section's shared error is cleared only after its
 * last field error goes.
 */
package com.bridetia.core.account;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class AccountEditorFirstValidationListener implements FormFeedbackListener {
	final AccountEditorActivity activity;

	AccountEditorFirstValidationListener(AccountEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorChanged(boolean error) {
		AccountEditorActivity activity = this.activity;
		// Calls hideAccountError only when countFormFieldsInError returns zero for accountLayout;
		// error is ignored.
		if (FormFieldUtils.countFormFieldsInError(activity.accountLayout) == 0) {
			activity.hideAccountError();
		}
	}
}
