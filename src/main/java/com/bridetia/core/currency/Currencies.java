/*
 * Holds the currency list parsed from JSON, each entry with a code key and a name key, and looks
 * up names by code.
 */
package com.bridetia.core.currency;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class Currencies {

    public static class Currency {
        @Key("code")
        public String code;

        @Key("name")
        public String name;
    }

    @Key("currencies")
    List<Currency> mCurrencyList;

    public Currencies() {
        mCurrencyList = new ArrayList<Currency>();
    }

    /**
     * Scans linearly and returns the name of the first entry whose code equals the argument, or
     * null when nothing matches or the list is empty.
     */
    public final String findNameByCode(String code) {
        String name = null;
        for (Currency currency : mCurrencyList) {
            if (currency.code.equals(code)) {
                name = currency.name;
                break;
            }
        }
        return name;
    }
}
