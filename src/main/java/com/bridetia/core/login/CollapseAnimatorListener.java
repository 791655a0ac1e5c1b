/*
 * Clears the view's shared animator reference once the animation that grows the contents to full
 * height ends, so the touch handler accepts taps again; the other callbacks do nothing.
 */
package com.bridetia.core.login;

import android.animation.Animator;

final class CollapseAnimatorListener implements Animator.AnimatorListener {

    final LoginView view;

    CollapseAnimatorListener(final LoginView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        view.animator = null;
    }

    @Override
    public final void onAnimationCancel(final Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }

}
