/*
 * Reads the bundled asset core/data/countries.json as text and parses it into an AccountCountries
 * object with the Google API client's Jackson-backed parser.
 */
package com.bridetia.core.util;

import android.content.Context;

import com.quatetia.DebugLog;
import com.google.api.client.json.JsonParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bridetia.core.account.AccountCountries;

import java.io.IOException;

public final class CountryLoader {

    /**
     * An IOException from reading or parsing is only logged and yields null, so callers must
     * handle a null result.
     */
    public static AccountCountries loadCountries(Context ctx) {
        AccountCountries result = null;

        try {
            String content = AssetTextReader.readAssetText(ctx, "core/data/countries.json");

            JacksonFactory factory = new JacksonFactory();
            JsonParser parser = factory.createJsonParser(content);
            result = parser.parse(AccountCountries.class);
        } catch (IOException e) {
            DebugLog.logCallerForced();
        }

        return result;
    }

}
