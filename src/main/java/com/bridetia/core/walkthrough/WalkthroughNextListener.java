/*
 * Handles the action button. On the last page it records a "get_started" dismissal and finishes
 * the activity; otherwise it scrolls the pager forward one page with animation.
 */
package com.bridetia.core.walkthrough;

import android.support.v4.view.ViewPager;
import android.view.View;

final class WalkthroughNextListener implements View.OnClickListener {
  final WalkthroughActivity activity;
  final ViewPager pager;

  WalkthroughNextListener(WalkthroughActivity activity, ViewPager pager) {
    this.activity = activity;
    this.pager = pager;
  }

  @Override public final void onClick(View view) {
    int index = pager.getCurrentItem();
    if (index == WalkthroughActivity.pages.count - 1) {
      activity.trackDismissal("get_started");
      activity.finish();
    } else {
      pager.setCurrentItem(index + 1, true);
    }
  }
}
