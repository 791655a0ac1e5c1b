/*
 * Feeds each scroll step of the pager into the walkthrough widgets. The raw position and fraction
 * go to the gallery for smooth sliding. The nearest whole page picks the label text, indicator
 * dot, button text and close visibility.
 */
package com.bridetia.core.walkthrough;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.widget.TextView;

final class WalkthroughPageChangeListener implements ViewPager.OnPageChangeListener {
  final WalkthroughActivity activity;

  WalkthroughPageChangeListener(WalkthroughActivity activity) {
    this.activity = activity;
  }

  @Override public final void onPageScrollStateChanged(int state) {}

  @Override public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    WalkthroughGallery gallery = activity.gallery;
    int count = activity.pagerAdapter.getCount();
    gallery.position = position;
    gallery.pageCount = count;
    gallery.offset = positionOffset;
    gallery.invalidate();

    {
      // Rounds to the nearest page, so position 0 with offset 0.6 gives 1 and the label switches
      // text at the midpoint of a swipe.
      int pos = Math.round(position + positionOffset);
      String text = activity.getString(WalkthroughActivity.pages.textIds.get(pos));
      activity.label.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
      // setAlpha exists from API 11. Alpha is |offset - 0.5| / 0.5, which is 1 at offset 0, 0.5 at
      // 0.25 and 0 at 0.5, so the text swaps while invisible.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        // fade the label out towards the middle of a swipe and back in
        activity.label.setAlpha(Math.abs(positionOffset - 0.5f) / 0.5f);
      }
    }

    int pos = Math.round(position + positionOffset);
    activity.pageIndicator.setPagePosition(pos);
    activity.updateActionButtonText(pos);
    activity.updateCloseButtonVisibility(pos);
  }

  @Override public final void onPageSelected(int position) {}
}
