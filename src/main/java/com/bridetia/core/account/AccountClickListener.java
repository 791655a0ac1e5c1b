package com.bridetia.core.account;

import android.view.View;

/**
 * Every click asks the activity to show its not-logged-in dialog.
 */
final class AccountClickListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showNotLoggedDialog();
	}
}
