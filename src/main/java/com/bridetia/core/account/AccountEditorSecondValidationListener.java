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
		// Calls onSecondSectionValid only when countFilledFormFields returns zero for
		// secondSection; isValid is ignored.
		if (FormFieldUtils.countFilledFormFields(activity.secondSection) == 0) {
			activity.onSecondSectionValid();
		}
	}
}
