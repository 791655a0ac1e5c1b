package com.bridetia.core.booking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.BrideTiaActivity;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.util.StringUtils;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.widget.PriceLabelView;
import com.quatetia.DebugLog;

/*
 * Activity for displaying price breakdown details.
 */
public class BookingExplanationActivity
		extends BrideTiaActivity
{
	private PriceBreakdown priceBreakdown;
	/**
	 * These defaults match the ones read in onCreate: fee details are shown unless turned off, and
	 * the currency comparison is hidden unless asked for.
	 */
	private boolean showFeeDetails = true;
	private boolean showCurrency = false;

	/**
	 * Creates an intent for this activity.
	 *
	 * @param context  the context creating the intent
	 * @param priceBreakdown  the price breakdown to be displayed
	 * @return  the intent needed to start an activity
	 */
	public static Intent createIntent(
			final Context context,
			final PriceBreakdown priceBreakdown)
	{
		final Intent intent = new Intent(context, BookingExplanationActivity.class);
		intent.putExtra("extra_price_breakdown", priceBreakdown);
		return intent;
	}

	/**
	 * Creates an intent for this activity specifying it to not show fee details
	 *
	 * @param context  the context creating the intent
	 * @param priceBreakdown  the price breakdown to be displayed
	 * @return  the intent needed to start an activity
	 */
	public static Intent createIntentWithoutFeeDetails(
			final Context context,
			final PriceBreakdown priceBreakdown)
	{
		// Builds on createIntent, so the price breakdown extra is always present; only the fee
		// details flag is added.
		final Intent intent = createIntent(context, priceBreakdown);
		intent.putExtra("extra_show_fee_details", false);
		return intent;
	}

	/**
	 * Creates an intent for this activity specifying it to show currency comparison
	 *
	 * @param context  the context creating the intent
	 * @param priceBreakdown  the price breakdown to be displayed
	 * @return  the intent needed to start an activity
	 */
	public static Intent createIntentWithCurrency(
			final Context context,
			final PriceBreakdown priceBreakdown)
	{
		// Both factories start from createIntent, so neither sets the other's flag; a caller
		// wanting both must add the extra itself.
		final Intent intent = createIntent(context, priceBreakdown);
		intent.putExtra("extra_show_currency", true);
		return intent;
	}

	@Override protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		priceBreakdown = (PriceBreakdown) intent.getSerializableExtra("extra_price_breakdown");
		showFeeDetails = intent.getBooleanExtra("extra_show_fee_details", true);
		showCurrency = intent.getBooleanExtra("extra_show_currency", false);

		// Check if the payload is valid.
		if (!(priceBreakdown != null))
		{
			// Warn the developer of a bad intent and abort.
			DebugLog.logCaller();
			finish();
			return;
		}

		// Resources to show/hide according to data:-
		boolean showFees = false;
		// Both flags become true only when their section is actually shown; the divider below
		// depends on both.
		boolean showCurrencies = false;

		// Load the view.
		setContentView(R.layout.booking_explanation);

		// Populate dynamic widgets:-
		if (!priceBreakdown.hasTaxesAndFees())
		{
			// With no taxes or fees, the whole fee group is hidden whatever showFeeDetails says.
			findViewById(R.id.booking_explanation_viewgroup_fees).setVisibility(View.GONE);
		}
		else
		{
			showFees = true;
			final ViewGroup feeDetailsView = (ViewGroup) findViewById(R.id.booking_explanation_viewgroup_fee_details);
			if (showFeeDetails)
			{
				// Fill the tax and service charge text boxes, and their equivalent price labels.
				ViewUtils.tileHorizontally((ImageView) findViewById(R.id.booking_explanation_imageview_divider_fees));

				// The percentage's text form has its trailing zeros stripped before it goes into
				// the message.
				final String taxString = getString(R.string.booking_explanation_tax_percentage, StringUtils.stripTrailingZeros(priceBreakdown.taxPercentage.toString()));
				((TextView) findViewById(R.id.booking_explanation_textview_tax_percentage)).setText(ViewUtils.applyBoldTypeface(getApplicationContext(), taxString));

				final String serviceChargeString = getString(R.string.booking_explanation_service_charge_percentage, StringUtils.stripTrailingZeros(priceBreakdown.serviceChargePercentage.toString()));
				((TextView) findViewById(R.id.booking_explanation_textview_service_charge_percentage)).setText(ViewUtils.applyBoldTypeface(getApplicationContext(), serviceChargeString));

				// Fee amounts prefer the user currency and fall back to the hotel currency when no
				// user price exists.
				final PriceBreakdown.Price price = (priceBreakdown.priceInUserCurrency != null ? priceBreakdown.priceInUserCurrency : priceBreakdown.priceInHotelCurrency);
				((PriceLabelView) findViewById(R.id.booking_explanation_pricelabelview_tax_price)).setValueWithCurrency(price.tax, price.currency);
				((PriceLabelView) findViewById(R.id.booking_explanation_pricelabelview_service_charge_price)).setValueWithCurrency(price.serviceCharge, price.currency);

				feeDetailsView.setVisibility(View.VISIBLE);
			}
			else
			{
				feeDetailsView.setVisibility(View.GONE);
			}
		}

		final ViewGroup currencyGroupView = (ViewGroup)findViewById(R.id.booking_explanation_viewgroup_currencies);
		// The comparison needs both differing currencies and the caller's opt-in; each alone hides
		// it. Both prices are read without null checks here.
		if (priceBreakdown.areUserAndHotelCurrencyDifferent() && showCurrency)
		{
			showCurrencies = true;
			ViewUtils.tileHorizontally((ImageView) findViewById(R.id.booking_explanation_imageview_divider_currencies));
			((PriceLabelView) findViewById(R.id.booking_explanation_pricelabelview_user_currency)).setValueWithCurrency(priceBreakdown.priceInUserCurrency.total, priceBreakdown.priceInUserCurrency.currency);
			((PriceLabelView) findViewById(R.id.booking_explanation_pricelabelview_hotel_currency)).setValueWithCurrency(priceBreakdown.priceInHotelCurrency.total, priceBreakdown.priceInHotelCurrency.currency);
			currencyGroupView.setVisibility(View.VISIBLE);
		}
		else
		{
			currencyGroupView.setVisibility(View.GONE);
		}

		final ImageView dividerView = (ImageView) findViewById(R.id.booking_explanation_imageview_divider);
		// The divider separates the two sections, so it is shown only when fees and currencies are
		// both visible.
		if (!(showFees && showCurrencies))
		{
			dividerView.setVisibility(View.GONE);
		}
		else
		{
			ViewUtils.tileHorizontally(dividerView);
		}

		// Set handler of the close button.
		findViewById(R.id.booking_explanation_imageview_close).setOnClickListener(new CloseClickListener(this));
	}


	/**
	 * Covers the close button and the bad-intent exit, so neither plays a transition animation.
	 */
	@Override public void finish()
	{
		super.finish();

		// Disable transition animations.
		overridePendingTransition(0, 0);
	}
}
