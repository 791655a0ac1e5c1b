/*
 * Opens registration when a promotion is tapped. It builds a register intent carrying the
 * promotion and starts it for a result.
 */
package com.bridetia.core.search;

import android.content.Intent;

import com.bridetia.core.account.RegisterActivity;
import com.bridetia.core.promotion.RegistrationPromotion;

final class HomePromotionListener implements HomePromotionView.PromotionClickListener {
	final HomeActivity activity;

	HomePromotionListener(HomeActivity mActivity) {
		activity = mActivity;
	}

	@Override
	public final void onPromotionClicked(RegistrationPromotion promotion) {
		Intent intent = RegisterActivity.createIntentWithPromotion(activity.context, promotion);
		// Request code 5 tells this return apart from the other codes the activity uses, such as 2
		// and 6.
		activity.startActivityForResult(intent, 5);
	}
}
