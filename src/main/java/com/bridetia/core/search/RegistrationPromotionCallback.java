/*
 * Receives the result of a registration promotion request and shows it in the home promotion view;
 * errors are only logged.
 */
package com.bridetia.core.search;

import com.quatetia.DebugLog;
import com.bridetia.core.promotion.RegistrationPromotion;
import com.bridetia.core.util.net.ResponseListener;

final class RegistrationPromotionCallback implements ResponseListener {
    final HomePromotionView promotionView;

    RegistrationPromotionCallback(HomePromotionView promotionView) {
        this.promotionView = promotionView;
    }

    @Override
    public final void onResult(Object result, boolean fromCache) {
        // The cast is unchecked, so this listener must only be given requests that return a
        // RegistrationPromotion; fromCache is ignored.
        RegistrationPromotion promotion = (RegistrationPromotion) result;
        promotionView.setPromotion(promotion);
    }

    @Override
    public final void onError(Throwable error) {
        DebugLog.logCallerForced();
    }
}
