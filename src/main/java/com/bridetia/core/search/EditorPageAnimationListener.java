package com.bridetia.core.search;

import android.view.animation.Animation;

/**
 * Once the search text page has slid in, focuses the search box and shows the keyboard.
 */
final class EditorPageAnimationListener implements Animation.AnimationListener {
	final HomeActivity activity;

	EditorPageAnimationListener(HomeActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.actionBarSearchView.requestFocus();
		activity.actionBarSearchView.setKeyboardVisible(true);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
