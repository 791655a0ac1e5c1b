/*
 * Scrolls the editor so a given view sits near the top of the screen, once, after the next layout
 * pass.
 */
package com.bridetia.core.account;

import android.view.View;
import android.view.ViewTreeObserver;

import com.asiarooms.R;

final class AccountEditorScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final AccountEditorActivity activity;
	final View view;

	AccountEditorScrollListener(AccountEditorActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onGlobalLayout() {
		AccountEditorActivity activity = this.activity;
		// Unregisters on the first call, so the scroll runs once and not on every later layout.
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		float margin = activity.getResources().getDimension(R.dimen.card_spacing);
		// Keeps a card_spacing gap above the view. Example: top 300 with margin 16 scrolls to 284;
		// top 10 gives -6, clamped to 0.
		int scrollY = (int) Math.max(0, view.getTop() - margin);
		activity.scrollView.smoothScrollTo(0, scrollY);
	}
}
