/*
 * Shows the registration promotion's hook message on the home screen and reports clicks to a
 * PromotionClickListener. setVisible may be called before the promotion has loaded. In that case
 * the request to show is remembered in pendingShow, and setPromotion shows the view with an
 * animation once the data arrives. An analytics event is tracked each time the view is made
 * visible.
 */
package com.bridetia.core.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.promotion.RegistrationPromotion;
import com.bridetia.core.util.net.ResponseListener;

import java.util.Locale;

public class HomePromotionView extends LinearLayout {

    RegistrationPromotion promotion;
    private boolean pendingShow;
    PromotionClickListener promotionClickListener;
    private TextView hookTextView;
    private TextView disclaimerTextView;
    final ResponseListener<RegistrationPromotion> promotionCallback = new RegistrationPromotionCallback(this);
    private final Animation showAnimation;

    public interface PromotionClickListener {
        void onPromotionClicked(RegistrationPromotion promotion);
    }

    public HomePromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.home_promotion_show);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hookTextView = (TextView) findViewById(R.id.home_promotion_textview_hook);
        disclaimerTextView = (TextView) findViewById(R.id.home_promotion_textview_disclaimer);
    }

    final void setPromotion(RegistrationPromotion promotion) {
        this.promotion = promotion;
        // Only the hook message is shown here. The promotion must have a non-null hook, message
        // and disclaimer, or this throws. English case rules keep the result independent of the
        // device locale.
        hookTextView.setText(this.promotion.hook.message.toUpperCase(Locale.ENGLISH));
        disclaimerTextView.setText(this.promotion.hook.disclaimer.toLowerCase(Locale.ENGLISH));
        setOnClickListener(new com.bridetia.core.search.PromotionClickListener(this));
        // A show request made before the data arrived is carried out now, with the show animation.
        if (pendingShow) {
            updateVisibility(true, true);
        }
    }

    /**
     * Sets a visibility of promotion according to promotion response availability.
     *
     * @param show Controls if promotion provided should be shown.
     */
    public void setVisible(boolean show) {
        updateVisibility(show, false);
    }

    private void updateVisibility(boolean show, boolean animate) {
        // Cleared first so only the latest call counts: a later hide cancels a pending show.
        pendingShow = false;
        if (show) {
            if (promotion != null) {
                setVisibility(View.VISIBLE);
                String analyticsInfo = new AnalyticsEventBuilder()
                        .put("screen", "homepage")
                        .put("type", "registration")
                        .build();
                // Tracked on every call that shows the view, including repeated calls while it is
                // already visible.
                AnalyticsTracker.trackEvent(getContext(), "promotion", "promotion_displayed",
                        analyticsInfo);
                if (animate) {
                    startAnimation(showAnimation);
                }
                return;
            } else {
                // With no promotion yet, the code falls through and the view stays gone, while the
                // request waits for setPromotion.
                pendingShow = true;
            }
        }
        setVisibility(View.GONE);
    }

    public void setPromotionClickListener(PromotionClickListener listener) {
        this.promotionClickListener = listener;
    }
}
