/*
 * The activity's touchBlocked flag is raised when the fade-in starts and lowered when it ends.
 */
package com.bridetia.core.legal;

import android.view.animation.Animation;

/**
 * Blocks touches on the terms screen while the page fades in.
 */
final class FadeInListener implements Animation.AnimationListener {

    final TermsAndConditionsActivity activity;

    FadeInListener(TermsAndConditionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        activity.touchBlocked = true;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.touchBlocked = false;
    }

    /**
     * A repeat leaves the flag set, so touches stay blocked until the final cycle ends.
     */
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
