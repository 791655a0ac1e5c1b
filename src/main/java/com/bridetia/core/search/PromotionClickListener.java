/*
 * Handles taps on the home promotion view by logging a promotion_selected analytics event tagged
 * with homepage and registration. It then passes the view's current promotion to the view's own
 * click listener.
 */
package com.bridetia.core.search;

import android.view.View;

import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;

final class PromotionClickListener implements View.OnClickListener {
    final HomePromotionView promotionView;

    PromotionClickListener(HomePromotionView promotionView) {
        this.promotionView = promotionView;
    }

    @Override
    public final void onClick(View v) {
        String eventValue = new AnalyticsEventBuilder()
            .put("screen", "homepage")
            .put("type", "registration")
            .build();
        AnalyticsTracker.trackEvent(promotionView.getContext(), "promotion", "promotion_selected", eventValue);
        // The click listener is optional, so the analytics event is sent even when nobody handles
        // the click.
        if (promotionView.promotionClickListener != null) {
            promotionView.promotionClickListener.onPromotionClicked(promotionView.promotion);
        }
    }
}
