package com.bridetia.core.account;

import com.bridetia.core.util.FormFieldUtils;
import com.bridetia.core.widget.FormFeedbackListener;

final class AccountEditorFirstValidationListener implements FormFeedbackListener {
	final AccountEditorActivity activity;

	AccountEditorFirstValidationListener(AccountEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onValidityChanged(boolean isValid) {
		AccountEditorActivity activity = this.activity;
		// Calls hideAccountError only when countFilledFormFields returns zero for accountLayout;
		// isValid is ignored.
		if (FormFieldUtils.countFilledFormFields(activity.accountLayout) == 0) {
			activity.hideAccountError();
		}
	}
}
