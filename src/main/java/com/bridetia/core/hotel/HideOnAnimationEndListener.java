/*
 * Hides a view once its animation ends.
 */
package com.bridetia.core.hotel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideOnAnimationEndListener extends AnimatorListenerAdapter {
  final HotelDetailsActivity activity;
  final View view;

  HideOnAnimationEndListener(final HotelDetailsActivity activity, final View view) {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public final void onAnimationEnd(final Animator animation) {
    // GONE rather than INVISIBLE, so the view also stops taking space in the layout after the
    // animation.
    view.setVisibility(View.GONE);
  }
}
