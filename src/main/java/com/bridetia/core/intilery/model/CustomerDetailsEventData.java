/*
 * Event payload that pairs the brand with a "Customer" section holding the email, title, names and
 * residence. The name and address arguments may be null.
 */
package com.bridetia.core.intilery.model;

import android.content.Context;

import com.google.api.client.util.Key;
import com.bridetia.core.account.UserResponse;
import com.bridetia.core.net.ResponseData;

public class CustomerDetailsEventData  extends BrandEventData implements ResponseData {

    @Key("Customer")
    public final CustomerDetails customer;

    public CustomerDetailsEventData(Context context, UserResponse.Name name, UserResponse.Address address) {
        super(context);
        
        customer = new CustomerDetails(context, name, address);
    }
}
