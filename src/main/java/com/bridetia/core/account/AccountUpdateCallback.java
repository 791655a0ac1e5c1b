/*
 * Handles the result of the account update request. On success it stores the trimmed names locally
 * and closes the editor with RESULT_OK. On failure it shows an error dialog and leaves the editor
 * open for another attempt.
 */
package com.bridetia.core.account;

import android.app.Activity;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.net.ErrorDialogs;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.net.ResponseListener;

final class AccountUpdateCallback implements ResponseListener {
	final AccountEditorActivity activity;

	AccountUpdateCallback(AccountEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object result, boolean fromCache) {
		// Save the new names as current ones.
		AccountPrefs.saveName(
				activity.context,
				activity.firstNameField.getText().toString().trim(), activity.lastNameField.getText().toString().trim()
		);
		// Submitting is cleared before finish so the editor's state is consistent while it closes.
		activity.resetSubmitting();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public final void onError(Throwable error) {
		DebugLog.logCallerForced();
		boolean handled = false;
		// A server error response gets the fixed update-failed dialog. Any other throwable goes to
		// the generic error display.
		if (error instanceof ErrorResponseException) {
			ErrorDialogs.showDialog(
					activity, false,
					R.string.error_general_title, R.string.account_editor_error_update_failed
			);
			handled = true;
		}
		if (!handled) {
			ErrorDialogs.showError(activity, false, error);
		}
		activity.resetSubmitting();
		// Rebuilds the options menu after a failure. The success path skips this because the
		// activity finishes.
		activity.supportInvalidateOptionsMenu();
	}
}
