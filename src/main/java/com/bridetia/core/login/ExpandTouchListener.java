/*
 * Toggles the login contents between shown and hidden from the expand button's touches. A press
 * swaps in the pressed icon. A release either animates the contents' height down to zero, or
 * notifies the expanded listener, makes the contents visible and animates them from zero to their
 * measured height. The view's animator field works as a lock: it is set when an animation starts
 * and reset by the end listeners. Before Honeycomb the change happens at once, without animation.
 */
package com.bridetia.core.login;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.asiarooms.R;

final class ExpandTouchListener implements View.OnTouchListener {

    final LoginView view;

    ExpandTouchListener(final LoginView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // A non-null animator means a height animation is still running, so the whole event is
        // ignored, including the icon swap.
        if (view.animator == null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.expandIcon.setImageResource(R.drawable.booking_icon_expand_pressed);
                    break;
                case MotionEvent.ACTION_UP:
                    if (view.contentsView.getVisibility() == View.VISIBLE) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            view.animator =
                                    view.createHeightAnimator(view.contentsView.getHeight(), 0);
                            view.animator.addListener(
                                    new ExpandAnimatorListener(view));
                            view.animator.start();
                        } else {
                            view.contentsView.setVisibility(View.GONE);
                        }
                        view.rotateExpandIcon(180, R.drawable.booking_icon_expand_default);
                    } else {
                        if (view.expandedListener != null) {
                            view.expandedListener.onExpanded();
                        }

                        view.contentsView.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);
                            final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);
                            // Measuring with UNSPECIFIED specs yields the contents' natural
                            // height, because a direct measure call ignores the layout height of
                            // zero left by an earlier collapse.
                            view.contentsView.measure(widthSpec, heightSpec);
                            view.animator = view.createHeightAnimator(0,
                                    view.contentsView.getMeasuredHeight());
                            view.animator.addListener(
                                    new CollapseAnimatorListener(
                                            view));
                            view.animator.start();
                        }
                        view.rotateExpandIcon(-180, R.drawable.login_collapse_button_default);
                    }
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

}
