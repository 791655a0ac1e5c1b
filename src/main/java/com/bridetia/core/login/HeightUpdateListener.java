/*
 * Applies each animated int value as the contents' layout height. Reassigning the layout params
 * triggers a relayout, so the contents grow or shrink frame by frame; the Integer cast matches the
 * ofInt animator that the view creates.
 */
package com.bridetia.core.login;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final LoginView view;

    HeightUpdateListener(final LoginView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final int height = (Integer) valueAnimator.getAnimatedValue();
        final ViewGroup.LayoutParams layoutParams = view.contentsView.getLayoutParams();
        layoutParams.height = height;
        view.contentsView.setLayoutParams(layoutParams);
    }

}
