/*
 * Handles a tap on the contact control of the booking error screen: exactly one phone number is
 * dialled directly, and otherwise the contact numbers screen opens.
 */
package com.bridetia.core.booking;

import android.content.Intent;
import android.view.View;

import com.bridetia.core.config.ContactDetails;
import com.bridetia.core.contact.ContactNumbersActivity;
import com.bridetia.core.contact.PhoneDialer;

import java.util.List;

final class ContactClickListener implements View.OnClickListener {

	final BookingErrorActivity activity;
	final List contacts;

	ContactClickListener(BookingErrorActivity activity, List contacts) {
		this.activity = activity;
		this.contacts = contacts;
	}

	@Override
	public void onClick(View view) {
		// Any count other than one, including an empty list, takes the screen branch; items must
		// be ContactDetails.PhoneNumber for the cast.
		if (contacts.size() == 1) {
			PhoneDialer.dial(activity, ((ContactDetails.PhoneNumber) contacts.get(0)).number);
		}
		else {
			activity.startActivity(new Intent(activity.context, ContactNumbersActivity.class));
		}
	}

}
