/*
 * Customer section: the superclass supplies the stored email, and this class adds title, first and
 * last names and a one-line residence.
 */
package com.bridetia.core.intilery.model;

import android.content.Context;

import com.google.api.client.util.Key;
import com.bridetia.core.account.AccountAddressFormatter;
import com.bridetia.core.account.UserResponse;
import com.bridetia.core.net.ResponseData;

public class CustomerDetails extends CustomerEmail implements ResponseData {

    @Key("Title")
    public String title;

    @Key("Firstname")
    public String firstName;

    @Key("Lastname")
    public String lastName;

    @Key("Residence")
    public String residence;

    public CustomerDetails(Context context, UserResponse.Name name, UserResponse.Address address) {
        super(context);
        // A null name or address leaves the matching fields null instead of failing, so a payload
        // with partial details can still be built.
        if (name != null) {
            firstName = name.forename;
            title = name.title;
            lastName = name.surname;
        }
        if (address != null) {
            // The address is flattened into a single line with ", " between its parts.
            residence = AccountAddressFormatter.formatAddress(context, address, ", ");
        }
    }

}
