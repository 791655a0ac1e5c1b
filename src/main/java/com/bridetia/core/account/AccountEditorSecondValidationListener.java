package com.bridetia.core.account;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class AccountEditorSecondValidationListener implements FormFeedbackListener {
	final AccountEditorActivity activity;

	AccountEditorSecondValidationListener(AccountEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onValidityChanged(boolean isValid) {
		AccountEditorActivity activity = this.activity;
		// Calls hideAddressError only when countFilledFormFields returns zero for
		// addressLayout; isValid is ignored.
		if (FormFieldUtils.countFilledFormFields(activity.addressLayout) == 0) {
			activity.hideAddressError();
		}
	}
}
