package com.bridetia.core.booking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.booking.contact.EnquiryResponse;
import com.bridetia.core.config.ContactDetails;
import com.bridetia.core.contact.PhoneDialer;
import com.bridetia.core.navigation.NavigationItem;
import com.bridetia.core.util.ViewUtils;
import com.quatetia.DebugLog;

import java.util.List;

/*
 * Error screen shown by the booking flow.
 */
public class BookingErrorActivity
		extends BookingFlowActivity
{
	private EnquiryResponse enquiry;


	/**
	 * Creates an intent for this activity.
	 *
	 * @param context  the context creating the intent
	 * @param enquiry  the enquiry details
	 * @return  the intent needed to start this activity
	 */
	public static Intent createIntent(
			final Context context,
			final EnquiryResponse enquiry)
	{
		final Intent intent = new Intent(context, BookingErrorActivity.class);
		intent.putExtra("extra_enquiry", enquiry);
		return intent;
	}


	public BookingErrorActivity()
	{
		super(3);
	}


	@Override public final boolean loadPayload(final Intent intent)
	{
		enquiry = (EnquiryResponse) intent.getSerializableExtra("extra_enquiry");
		// The enquiry is checked first; super.loadPayload runs only when it is present.
		return enquiry != null && super.loadPayload(intent);
	}


	@Override public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Read the intent.
		if (!loadPayload(getIntent()))
		{
			// Warn the developer of a bad intent and abort.
			DebugLog.logCaller();
			finish();
			return;
		}

		// Load the view.
		setContentView(R.layout.booking_confirmation_error);
		setActionBarTitle(getString(R.string.booking_confirmation_error_title));

		// Populate the view.
		final List<ContactDetails.PhoneNumber> phoneNumbers = PhoneDialer.getPhoneNumbers(context);
		// A null or empty list leaves the body text and the call button unset; the problem is only
		// logged.
		if (phoneNumbers != null && phoneNumbers.size() > 0)
		{
			final TextView bodyView = (TextView) findViewById(R.id.booking_confirmation_error_textview_body);

			final String bodyText;
			// A single number is written into the body text. With several numbers the placeholder
			// is left empty, and the call listener gets the full list.
			if (phoneNumbers.size() == 1)
			{
				final String number = phoneNumbers.get(0).formattedNumber;
				final String numberText = getString(R.string.booking_confirmation_error_number, number);
				bodyText = getString(R.string.booking_confirmation_error_body, enquiry.lCode, numberText);
			}
			else
			{
				bodyText = getString(R.string.booking_confirmation_error_body, enquiry.lCode, "");
			}

			bodyView.setText(ViewUtils.applyBoldTypeface(context, bodyText));
			findViewById(R.id.booking_confirmation_error_button_call).setOnClickListener(new ContactClickListener(this, phoneNumbers));
		}
		else
		{
			DebugLog.logCaller();
		}

		// Set up navigation.
		setupNavigation((NavigationItem) null);
	}


	/**
	 * Back is swallowed so the user cannot return into the failed booking flow.
	 */
	@Override public void onBackPressed()
	{
		// Take no action.
	}
}
