/*
 * Fixed map from two currency codes to the symbol strings used as formatting overrides.
 */
package com.bridetia.core.currency;

import java.util.HashMap;

final class CurrencySymbolMap extends HashMap<String, String> {

    CurrencySymbolMap() {
        put("GBP", "\u00A3");
        put("EUR", "\u20AC");
    }

}
