/*
 * Reads features from a compiled XML resource and returns them as a map keyed by id, in document
 * order. parseFeatures walks the pull-parser events. A feature tag starts a new Feature, and id,
 * name and icon tags fill it from the text event that follows each tag. A Feature joins the list
 * when its id tag is read, so name or icon tags after the id still update the object already
 * listed.
 */
package com.bridetia.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.quatetia.DebugLog;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FeatureParser {

    private static List<Feature> parseFeatures(Context ctx, int resId) {
        List<Feature> features = new ArrayList<Feature>();
        Feature tmp = null;

        XmlResourceParser hotelFeatures = null;
        try {
            Resources res = ctx.getResources();
            hotelFeatures = res.getXml(resId);

            // The first next() moves past the start-of-document event, so the loop begins on the
            // first tag.
            hotelFeatures.next();
            int eventType = hotelFeatures.getEventType();

            while (eventType != XmlResourceParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlResourceParser.START_TAG:
                        String name = hotelFeatures.getName();

                        if (name.equals("feature")) {
                            tmp = new Feature();
                        } else if (name.equals("id")) {
                            hotelFeatures.next();
                            // The id text must be a plain integer. Otherwise NumberFormatException
                            // stops parsing and only the features added earlier are kept.
                            tmp.id = Integer.parseInt(hotelFeatures.getText());
                            features.add(tmp);
                        } else if (name.equals("name")) {
                            hotelFeatures.next();
                            tmp.name = hotelFeatures.getText();
                        } else if (name.equals("icon")) {
                            hotelFeatures.next();
                            tmp.icon = hotelFeatures.getText();
                        }

                        break;
                }

                eventType = hotelFeatures.next();
            }
        } catch (Exception e) {
            DebugLog.logCallerForced();
        } finally {
            if (hotelFeatures != null) {
                hotelFeatures.close();
            }
        }

        return features;
    }

    /**
     * With duplicate ids, the later Feature replaces the earlier value, and the key keeps its
     * first position. For example, ids 3, 5, 3 give keys 3 then 5, with the second 3's Feature.
     */
    public static Map<Integer, Feature> loadFeatures(Context ctx, int resId) {
        List<Feature> features = parseFeatures(ctx, resId);
        Map<Integer, Feature> result = new LinkedHashMap<Integer, Feature>();

        for (Feature feature : features) {
            result.put(feature.id, feature);
        }

        return result;
    }

    public static class Feature {
        @Key("id")
        public int id;

        @Key("name")
        public String name = null;

        @Key("icon")
        public String icon = null;
    }
}
