package com.bridetia.core;

import android.content.Context;

import com.asiarooms.R;

/**
 * Exposes feature flags applied at build time as resources.
 */
public final class FeatureFlags {

    /**
     * Returns the maximum number of days for which a booking may be made.
     *
     * @param context A valid Context, for example an Application context.
     */
    public static int getMaxStayDuration(Context context) {
        // Read from the build's resources, so the value can differ per build. Resources.getInteger
        // throws NotFoundException if the resource is missing.
        return context.getResources().getInteger(R.integer.feature_max_stay_duration);
    }

    /**
     * Whether base prices are shown. Read from resources on every call; nothing is cached.
     */
    public static boolean getShowBasePrices(Context context) {
        return context.getResources().getBoolean(R.bool.feature_show_base_prices);
    }

    /**
     * @param context A valid Context, for example an Application context.
     * @return Whether the account's billing address should me requested when adding a card from
     * settings, and when booking.
     */
    public static boolean isCardBillingAddressRequired(Context context) {
        return context.getResources().getBoolean(R.bool.feature_requires_card_billing_address);
    }

    /**
     * @param context A valid Context, for example an Application context.
     * @return Whether the postcode rule should always mark the postcode field as optional when
     * the account's billing address is requested when adding a card from settings or when booking.
     */
    public static boolean isPostcodeOptionalForCardBilling(Context context) {
        return context.getResources().getBoolean(R.bool.feature_postcoderule_always_optional_for_card_billing_address);
    }
}
