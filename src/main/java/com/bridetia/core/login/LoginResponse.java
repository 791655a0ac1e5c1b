/*
 * Holds the login reply; only the id field is mapped, and it is saved as the session id.
 */
package com.bridetia.core.login;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;

/**
 * @see {@link LoginView}
 */
public class LoginResponse implements ResponseData {

    @Key("id")
    public String id;

}
