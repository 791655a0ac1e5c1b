/*
 * Formats money amounts as text with java.text currency formats, showing the platform symbol, an
 * override symbol, the code, or no symbol. createFormat is the shared core. It sets the currency
 * when the code is recognised, and falls back to the raw code or an empty symbol when it is not.
 * Listed codes then get their override symbol. formatAbbreviated scales large amounts to K, M or B
 * before formatting. loadCurrencies parses the bundled currency list used by the picker and by
 * hasCurrencyName.
 */
package com.bridetia.core.currency;

import android.content.Context;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bridetia.core.util.AssetTextReader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Map;

public final class CurrencyFormatter {

    public static enum FormatStyle {
        NONE, SYMBOL, CODE
    }

    /**
     * When a symbol is requested, codes listed here get a fixed symbol instead of the platform's.
     */
    private static final Map<String, String> symbolOverrides = new CurrencySymbolMap();

    private static String currenciesPath = "data/currencies.json";

    /**
     * For an unrecognised code, the code itself is used as the symbol. The integer is appended
     * directly, with no grouping or separator.
     */
    public static String getSymbolWithValue(final String codeName, int value) {

        String currencySymbol;
        try {
            final Currency currency = Currency.getInstance(codeName);
            
            currencySymbol = currency.getSymbol();
        } catch (IllegalArgumentException e) {
            currencySymbol = codeName;
            DebugLog.logCallerForced();
        }

        return currencySymbol + value;
    }

    public static String formatCurrency(String currencyCode, BigDecimal value) {

        final NumberFormat format = createFormat(currencyCode, true);
        return format.format(value);
    }

    public static String formatCurrencyWithoutSymbol(String currencyCode, BigDecimal value) {

        final NumberFormat format = createFormat(currencyCode, false);

        return format.format(value);
    }

    public static String formatAbbreviated(String currencyCode, BigDecimal value,
            FormatStyle formatStyle) {

        String abbreviation = null;
        // Only the integral part picks the unit, because longValue truncates. For example,
        // 1,234,567 passes the million check and becomes 1.234567 with the suffix M, and 2,000,000
        // becomes 2.000000, which formats as 2.00, is trimmed to 2, and ends as 2M.
        final long longValue = value.longValue();
        if (longValue >= 1000000000) {
            abbreviation = "B";
            value = BigDecimal.valueOf(longValue, 9);

        } else if (longValue >= 1000000) {
            abbreviation = "M";
            value = BigDecimal.valueOf(longValue, 6);

        } else if (longValue >= 1000) {
            abbreviation = "K";
            value = BigDecimal.valueOf(longValue, 3);

        }

        final NumberFormat format = createFormat(currencyCode, formatStyle == FormatStyle.SYMBOL);

        // Rounding up keeps abbreviated amounts from showing below the real value, so 1.234567
        // with two fraction digits shows as 1.24.
        format.setRoundingMode(RoundingMode.UP);

        String formattedValue = format.format(value);

        // Only an exact ".00" suffix is removed, so this takes effect only when the formatted text
        // ends with those digits.
        formattedValue = trimTrailingZeros(formattedValue);

        if (abbreviation != null) {
            formattedValue = formattedValue + abbreviation;
        }

        // In CODE style createFormat received useSymbol false, so the digits carry no symbol and
        // the code is prefixed with a space.
        if (formatStyle == FormatStyle.CODE) {
            formattedValue = currencyCode + " " + formattedValue;
        }

        return formattedValue;
    }

    /**
     * Symbol precedence: an unrecognised code uses the code itself, even if it has an override. A
     * null code, or useSymbol false, gives an empty symbol. A recognised code uses its override if
     * there is one. Otherwise symbol stays null and the format keeps the platform symbol.
     */
    private static NumberFormat createFormat(String currencyCode, boolean useSymbol) {

        // Uses the default locale's currency format, so separators and symbol placement follow the
        // device locale.
        final NumberFormat format = NumberFormat.getCurrencyInstance();

        String symbol = null;
        try {
            if (currencyCode != null) {
                final Currency currency = Currency.getInstance(currencyCode);
                format.setCurrency(currency);
            } else {
                symbol = "";
            }
        } catch (IllegalArgumentException e) {
            DebugLog.logCallerForced();
            
            if (currencyCode != null) {
                symbol = currencyCode;
            } else {
                symbol = "";
            }
        }

        if (useSymbol) {
            if (symbol == null && currencyCode != null) {
                symbol = symbolOverrides.get(currencyCode);
            }
        } else {
            symbol = "";
        }

        if (symbol != null) {
            // The symbols object is changed and then set back because
            // DecimalFormat.getDecimalFormatSymbols returns a copy.
            final DecimalFormat decimalFormat = (DecimalFormat)format;
            final DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
            decimalFormatSymbols.setCurrencySymbol(symbol);
            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        }

        ((DecimalFormat)format).setGroupingUsed(true);

        return format;
    }

    /**
     * True only when the code has an override entry and the resource flag that forces currency
     * codes is off.
     */
    public static boolean hasSymbolOverride(Context context, String currencyCode) {

        return symbolOverrides.keySet().contains(currencyCode)
                && !context.getResources().getBoolean(R.bool.feature_always_use_currency_codes);
    }

    /**
     * For example, "1,234.00" becomes "1,234", while "1.50" is returned unchanged.
     */
    public static String trimTrailingZeros(String formattedValue) {

        if (formattedValue.endsWith(".00")) {
            formattedValue = formattedValue.substring(0, formattedValue.length() - 3);
        }

        return formattedValue;
    }

    /**
     * Reads and parses the currency asset on each call, then reports whether the code has a name
     * entry.
     */
    public static boolean hasCurrencyName(Context context, String selectedCurrencyCode) {

        Currencies currencies = loadCurrencies(context);
        String currencyName = currencies.findNameByCode(selectedCurrencyCode);

        return (currencyName != null);
    }

    /**
     * Any failure while reading or parsing is logged and returns null, so callers must handle a
     * null result.
     */
    public static Currencies loadCurrencies(Context context) {

        Currencies currencies = null;

        try {
            String currenciesJsonString = AssetTextReader.readAssetText(context, currenciesPath);
            final JsonFactory factory = new JacksonFactory();
            final JsonParser parser = factory.createJsonParser(currenciesJsonString);
            currencies = parser.parse(Currencies.class);
        } catch (Exception e) {
            currencies = null;
            DebugLog.logCallerForced();
        }

        return currencies;
    }
}
