/*
 * Builds one hit's parameter map under measurement-protocol keys, each factory starting with its
 * hit type; set is private here, while Google Analytics v3 makes it public so callers can add any
 * field.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's MapBuilder, which no registry serves: builds the parameter
 * map of one hit under the measurement protocol's keys.
 */
public class MapBuilder {

    private final Map<String, String> map = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("&t", "event")
                .set("&ec", category)
                .set("&ea", action)
                .set("&el", label)
                .set("&ev", value == null ? null : value.toString());
    }

    public static MapBuilder createTransaction(String transactionId, String affiliation, Double revenue,
            Double tax, Double shipping, String currencyCode) {
        return new MapBuilder().set("&t", "transaction")
                .set("&ti", transactionId)
                .set("&ta", affiliation)
                .set("&tr", revenue == null ? null : revenue.toString())
                .set("&tt", tax == null ? null : tax.toString())
                .set("&ts", shipping == null ? null : shipping.toString())
                .set("&cu", currencyCode);
    }

    public static MapBuilder createItem(String transactionId, String name, String sku, String category,
            Double price, Long quantity, String currencyCode) {
        return new MapBuilder().set("&t", "item")
                .set("&ti", transactionId)
                .set("&in", name)
                .set("&ic", sku)
                .set("&iv", category)
                .set("&ip", price == null ? null : price.toString())
                .set("&iq", quantity == null ? null : quantity.toString())
                .set("&cu", currencyCode);
    }

    private MapBuilder set(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
