package com.bridetia.core.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the label of an analytics event from key/value pairs, in the order they were added:
 * "key1=value1,key2=value2".
 */
public final class AnalyticsEventBuilder {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public AnalyticsEventBuilder put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public AnalyticsEventBuilder add(String key, Object value) {
        return put(key, value);
    }

    public String build() {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (b.length() > 0) {
                b.append(",");
            }
            b.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return b.toString();
    }
}
