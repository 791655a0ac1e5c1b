/*
 * Root of every event payload: it reads the brand name from the app's string resources and sends
 * it under the "_brand" key.
 */
package com.bridetia.core.intilery.model;

import android.content.Context;

import com.asiarooms.R;
import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;

public class BrandEventData implements ResponseData {

    @Key("_brand")
    public final String brand;

    public BrandEventData(Context context) {
        this.brand = context.getString(R.string.brand_name);
    }
}
