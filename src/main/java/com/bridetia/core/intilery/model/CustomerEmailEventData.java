/*
 * Event payload made of the brand plus a "Customer" section that contains only the stored account
 * email.
 */
package com.bridetia.core.intilery.model;

import android.content.Context;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;

public class CustomerEmailEventData extends BrandEventData implements ResponseData {

    @Key("Customer")
    public final CustomerEmail customer;

    public CustomerEmailEventData(Context context) {
        super(context);
        
        customer = new CustomerEmail(context);
    }

}
