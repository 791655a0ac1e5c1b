/*
 * Shows one dot image per walkthrough page in a row and marks the current page's dot.
 */
package com.bridetia.core.walkthrough;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.asiarooms.R;

public class WalkthroughPageIndicatorView extends LinearLayout {
  public WalkthroughPageIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setNumPages(int numPages) {
    removeAllViews();

    int padding = getContext().getResources().getDimensionPixelSize(R.dimen.walkthrough_page_indicator_padding);

    for (int i = 0; i < numPages; i++) {
      ImageView imageView = new ImageView(getContext());
      addView(imageView);
      if (i < numPages - 1) {
        // Read after addView because addView gives the child default LinearLayout params. Every
        // dot except the last gets a right margin, so the padding falls only between dots.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        lp.rightMargin = padding;
      }
    }

    setPagePosition(0);
  }

  /**
   * Resets every dot to off, then turns on the one at position, which must be between 0 and
   * numPages - 1.
   */
  public void setPagePosition(int position) {
    // clear all
    for (int i = 0; i < getChildCount(); i++) {
      ImageView imageView = (ImageView) getChildAt(i);
      imageView.setImageResource(R.drawable.walkthrough_pagenation_off);
    }

    // set the one that is active
    ((ImageView) getChildAt(position)).setImageResource(R.drawable.walkthrough_pagenation_on);
  }
}
