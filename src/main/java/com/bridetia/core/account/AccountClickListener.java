/*
 * Keeps the account activity passed at construction and hands each click to its logOut method,
 * whatever view was clicked.
 */
package com.bridetia.core.account;

import android.view.View;

/**
 * Every click signs the user out.
 */
final class AccountClickListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.logOut();
	}
}
