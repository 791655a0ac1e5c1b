/*
 * Handles the close button: records a dismissal with method "closed", then finishes the
 * walkthrough activity.
 */
package com.bridetia.core.walkthrough;

import android.view.View;

final class WalkthroughCloseListener implements View.OnClickListener {
  final WalkthroughActivity activity;

  WalkthroughCloseListener(WalkthroughActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View view) {
    activity.trackDismissal("closed");
    activity.finish();
  }
}
