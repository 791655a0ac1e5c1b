/*
 * Holds only two address lines, locality, postcode and country code, and parcels them in that
 * order. The Play services class also carries fields such as name and phone number.
 */
package com.google.android.gms.identity.intents.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Play services' UserAddress: the address picked in the address picker.
 */
public final class UserAddress implements Parcelable {

    private final String address1;
    private final String address2;
    private final String locality;
    private final String postalCode;
    private final String countryCode;

    public UserAddress(String address1, String address2, String locality, String postalCode, String countryCode) {
        this.address1 = address1;
        this.address2 = address2;
        this.locality = locality;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getLocality() {
        return locality;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(address1);
        out.writeString(address2);
        out.writeString(locality);
        out.writeString(postalCode);
        out.writeString(countryCode);
    }

    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel in) {
            return new UserAddress(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };
}
