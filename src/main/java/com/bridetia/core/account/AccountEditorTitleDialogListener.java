/*
 * Dialog item listener that maps the chosen index into the titles array given at construction and
 * sets that entry as the editor's title text.
 */
package com.bridetia.core.account;

import android.content.DialogInterface;

final class AccountEditorTitleDialogListener implements DialogInterface.OnClickListener {
	final AccountEditorActivity activity;
	final String[] titles;

	AccountEditorTitleDialogListener(AccountEditorActivity activity, String[] titles) {
		this.activity = activity;
		this.titles = titles;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AccountEditorActivity activity = this.activity;
		// An index outside titles throws ArrayIndexOutOfBoundsException.
		String title = titles[which];
		activity.setTitleText(title);
	}
}
