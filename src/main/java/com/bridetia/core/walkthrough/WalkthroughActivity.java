/*
 * Runs a swipeable walkthrough. A ViewPager of blank pages drives the position, and the
 * page-change listener copies it into the gallery, label, page indicator and buttons. The action
 * button advances or, on the last page, finishes; close and back leave early. Each exit records a
 * dismissal event naming how the user left.
 */
package com.bridetia.core.walkthrough;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.BrideTiaActivity;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;

public class WalkthroughActivity extends BrideTiaActivity {
  /**
   * Filled once by the static block below, then read by the adapter and listeners for the page
   * count, text ids and image ids.
   */
  static final WalkthroughPageList pages = new WalkthroughPageList();

  static {
    pages.addPage(R.string.walkthrough_cug_map, R.drawable.walkthrough_cug_map);
    pages.addPage(R.string.walkthrough_cug_list, R.drawable.walkthrough_cug_list);
  }

  PagerAdapter pagerAdapter = new WalkthroughPagerAdapter(this);
  private ViewPager.OnPageChangeListener pageChangeListener = new WalkthroughPageChangeListener(this);

  /*
  Widgets that need access
   */
  private View closeButton;
  private Button actionButton;
  TextView label;
  WalkthroughGallery gallery;
  WalkthroughPageIndicatorView pageIndicator;

  /*
  ------------------------------------------------------------------------
  Standard Activity LifeCycle
   */

  @Override protected void onCreate(Bundle state) {
    super.onCreate(state);
    setContentView(R.layout.walkthrough);

    /*
    Grab references
     */
    ViewPager viewpager = (ViewPager) findViewById(R.id.walkthrough_viewpager);

    /*
    Hook listeners tightly
     */
    viewpager.setOnPageChangeListener(pageChangeListener);
    // The listener uses label, gallery and pageIndicator, which are assigned below, so they must
    // be set before the pager reports its first scroll.
    viewpager.setAdapter(pagerAdapter);
    final ViewPager finalViewpager = viewpager;
    actionButton = (Button) findViewById(R.id.walkthrough_button_action);
    actionButton.setOnClickListener(new WalkthroughNextListener(this, finalViewpager));
    // Page 0 state is set by hand here because the page-change listener has not run yet, and
    // actionButton must be assigned before this call.
    updateActionButtonText(0);
    closeButton = findViewById(R.id.walkthrough_button_close);
    closeButton.setOnClickListener(new WalkthroughCloseListener(this));
    updateCloseButtonVisibility(0);

    /*
    Update widgets based on page state
     */
    label = (TextView) findViewById(R.id.walkthrough_textview_label);
    gallery = (WalkthroughGallery) findViewById(R.id.walkthrough_walkthroughgallery);
    gallery.setImageResourceIds(pages.imageIds);
    pageIndicator = (WalkthroughPageIndicatorView) findViewById(R.id.walkthrough_walkthroughpageindicatorview);
    pageIndicator.setNumPages(pages.count);
  }

  @Override public void onBackPressed() {
    // super finishes the activity by default, and the dismissal is then tracked with method
    // "back".
    super.onBackPressed();
    trackDismissal("back");
  }

  /*
  ------------------------------------------------------------------------
  Helper Methods
   */

  void updateActionButtonText(int position) {
    // With the two pages, position 1 shows the get-started text and position 0 shows continue.
    actionButton.setText(position == pages.count - 1 ? R.string.walkthrough_get_started : R.string.general_continue);
  }

  final void updateCloseButtonVisibility(int position) {
    // The close button is hidden on the last page, where the action button itself finishes the
    // activity.
    closeButton.setVisibility(position == pages.count - 1 ? View.GONE : View.VISIBLE);
  }

  void trackDismissal(String method) {
    AnalyticsTracker.trackEvent(context, "walkthrough", "dismissed", new AnalyticsEventBuilder().put("method", method).build());
  }
}
