/*
 * Gives the ViewPager one blank transparent view per page, so swiping works while the gallery and
 * label draw the visible content. Each view is also its own key, which is why isViewFromObject
 * checks identity.
 */
package com.bridetia.core.walkthrough;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class WalkthroughPagerAdapter extends PagerAdapter {
  final WalkthroughActivity activity;

  WalkthroughPagerAdapter(WalkthroughActivity activity) {
    this.activity = activity;
  }

  @Override
  public final int getCount() {
    return WalkthroughActivity.pages.count;
  }

  @Override
  public final boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override public final Object instantiateItem(ViewGroup container, int position) {
    View view = new View(activity.context);
    view.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
    container.addView(view);
    return view;
  }

  @Override public final void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }
}
