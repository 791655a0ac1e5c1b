/*
 * Customer section that holds only the account email, read from stored account preferences when
 * the object is constructed.
 */
package com.bridetia.core.intilery.model;

import android.content.Context;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;
import com.bridetia.core.session.AccountPrefs;

public class CustomerEmail  implements ResponseData {

    @Key("Email")
    public final String email;
    
    public CustomerEmail(Context context) {
        email = AccountPrefs.getEmail(context);
    }

}
