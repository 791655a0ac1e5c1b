/*
 * On click, hands the view's current criteria to the listener's onSearchConfirmed; when no
 * listener is set, the click has no effect.
 */
package com.bridetia.core.search.criteria;

import android.view.View;

final class CriteriaConfirmClickListener implements View.OnClickListener {
	final SearchCriteriaView view;
	CriteriaConfirmClickListener(SearchCriteriaView searchCriteriaView) {
		view = searchCriteriaView;
	}

	@Override
	public final void onClick(View v) {
		if (view.listener != null) {
			view.listener.onSearchConfirmed(view.criteria);
		}
	}
}
