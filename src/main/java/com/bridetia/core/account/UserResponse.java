/*
 * JSON model of a user account, mapped through @Key annotations and Serializable, with nested
 * name, address and contact-detail types. The accessors tolerate missing parts: a missing name,
 * address list or contact list yields null rather than an exception.
 */
package com.bridetia.core.account;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class UserResponse implements ResponseData, Serializable {
    @Key("name") private Name mName;
    @Key("username") private String mUsername;
    @Key("addresses") private List<Address> mAddresses;
    @Key("contact_details") private List<ContactDetails> mContactDetails;

    public Name getName() {
        return mName;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getTitle() {
        // The forename and surname getters follow the same null rule. AccountDetailsCallback saves
        // their results, which may be null.
        return mName == null ? null : mName.title;
    }

    public String getForename() {
        return mName == null ? null : mName.forename;
    }

    public String getSurname() {
        return mName == null ? null : mName.surname;
    }

    /**
     * The first entry counts as the primary address. Both a null list and an empty one give null.
     */
    public Address getPrimaryAddress() {
        return mAddresses == null || mAddresses.isEmpty() ? null : mAddresses.get(0);
    }

    public List<ContactDetails> getContactDetails() {
        return mContactDetails;
    }

    /**
     * Returns the number of the first contact flagged primary. For example, entries [A not
     * primary, B primary, C primary] give B's number, and a list with none flagged gives null.
     */
    public String getPrimaryPhoneNumber() {
        if(mContactDetails != null) {
            Iterator<ContactDetails> iterator = mContactDetails.iterator();
            ContactDetails cd;
            do {
                if(!iterator.hasNext())
                    return null;
                cd = iterator.next();
            } while(!cd.isPrimary);

            return cd.number;
        } else
            return null;
    }

    public static class Name implements ResponseData, Serializable {
        @Key("title") public String title;
        @Key("forename") public String forename;
        @Key("surname") public String surname;
    }

    public static class Address implements ResponseData, Serializable {
        @Key("address_lines") public List<String> addressLines;
        @Key("postcode") public String postcode;
        @Key("zipCode") public String zipCode;
        @Key("city") public String city;
        @Key("state") public String state;
        @Key("county") public String county;
        /**
         * A primitive int, so a missing country_id reads as 0.
         */
        @Key("country_id") public int countryId;

        /**
         * postcode is preferred, and zipCode is used only when postcode is null.
         */
        public String getPostalCode() {
            return this.postcode != null ? this.postcode : this.zipCode;
        }

        public String getAddressLine1() {
            return this.getAddressLine(0);
        }

        public String getAddressLine2() {
            return this.getAddressLine(1);
        }

        /**
         * A missing list or an out-of-range position gives null, so a one-line address has a null
         * second line.
         */
        private String getAddressLine(int position) {
            if (this.addressLines == null) {
                return null;
            } else if (position < this.addressLines.size()) {
                return this.addressLines.get(position);
            } else {
                return null;
            }
        }
    }

    public static class ContactDetails implements ResponseData, Serializable {
        /**
         * A missing is_primary reads as false, so getPrimaryPhoneNumber skips such entries.
         */
        @Key("is_primary") public boolean isPrimary;
        @Key("number") public String number;
    }
}
