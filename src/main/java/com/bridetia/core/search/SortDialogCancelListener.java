/*
 * Passes a sort dialog cancel to the activity; the sort choice listener makes this same call after
 * a choice.
 */
package com.bridetia.core.search;

import android.content.DialogInterface;

final class SortDialogCancelListener implements DialogInterface.OnCancelListener {
	final HomeActivity activity;

	SortDialogCancelListener(HomeActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		HomeActivity.onSortDialogCancelled(activity);
	}
}
