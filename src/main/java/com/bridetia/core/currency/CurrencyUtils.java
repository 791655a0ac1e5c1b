package com.bridetia.core.currency;

import android.content.Context;

/**
 * Layout decisions that depend on how a currency is shown.
 */
public final class CurrencyUtils {

    /**
     * True when prices in the currency are short enough to stand side by side: a currency shown
     * with its symbol, rather than with its code beside the amount.
     */
    public static boolean fitsInline(Context context, String currencyCode) {
        return CurrencyFormatter.hasSymbolOverride(context, currencyCode);
    }
}
