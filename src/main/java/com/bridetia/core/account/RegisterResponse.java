/*
 * JSON body of a successful registration. RegisterCallback stores its id as the session id.
 */
package com.bridetia.core.account;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;

public class RegisterResponse implements ResponseData {
    @Key("id") public String id;
}
