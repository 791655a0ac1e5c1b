package com.bridetia.core.widget;

import android.view.View;

/**
 * Starts the spinner only if the view is visible when the runnable runs, so a post made before the
 * view was hidden does nothing.
 */
final class ProgressStartRunnable implements Runnable {
    final ProgressView progressView;

    ProgressStartRunnable(ProgressView progressImageView) {
        this.progressView = progressImageView;
    }

    @Override
    public final void run() {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.spinnerDrawable.start();
        }
    }
}
