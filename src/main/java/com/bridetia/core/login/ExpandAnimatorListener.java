/*
 * When the animation that shrinks the contents to zero height ends, sets them GONE, which the
 * touch handler reads to make the next tap expand, and clears the shared animator so taps are
 * accepted again.
 */
package com.bridetia.core.login;

import android.animation.Animator;
import android.view.View;

final class ExpandAnimatorListener implements Animator.AnimatorListener {

    final LoginView view;

    ExpandAnimatorListener(final LoginView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        view.contentsView.setVisibility(View.GONE);
        view.animator = null;
    }

    @Override
    public final void onAnimationCancel(final Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }

}
