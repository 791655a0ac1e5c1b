package com.google.android.gms.identity.intents;

/**
 * Stand-in for Google Play services' UserAddressRequest: a request for one of the user's
 * addresses, with default options.
 */
public final class UserAddressRequest {

    private UserAddressRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public UserAddressRequest build() {
            return new UserAddressRequest();
        }
    }
}
