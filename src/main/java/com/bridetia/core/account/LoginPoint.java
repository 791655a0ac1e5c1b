/*
 * Names the places in the app where a login can start. Each constant records whether login is
 * required, whether registration is offered, and an analytics label. getLabel works for every
 * constant. getName has entries for only some of them.
 */
package com.bridetia.core.account;

import android.content.Context;

import com.asiarooms.R;
import com.quatetia.DebugLog;

public enum LoginPoint {
	/**
	 * Arguments, in order: requiresLogin, showsRegistration, labelResId.
	 */
	BOOKING_FLOW(
			true, false, R.string.analytics_login_point_origin_screen_booking_flow
	),
	MY_ACCOUNT(
			true, true, R.string.analytics_login_point_origin_screen_my_account
	),
	MY_BOOKINGS(
			true, true, R.string.analytics_login_point_origin_screen_my_bookings
	),
	FAVOURITES(
			true, true, R.string.analytics_login_point_origin_screen_favourites
	),
	/**
	 * The two constants that do not require login also lack a getName entry.
	 */
	REGISTRATION_PROMOTION(
			false, true, R.string.analytics_login_point_origin_screen_promotion_registration
	),
	BOOKING_CONFIRMATION(
			false, true, R.string.analytics_login_point_origin_screen_booking_confirmation
	),
	HOTEL_DETAILS_ADD_FAVOURITE(
			true, true, R.string.analytics_login_point_origin_screen_hotel_details_add_favourite
	);

	public final boolean requiresLogin;
	/**
	 * PasswordResetCallback reads this to add a register-now line to the unrecognised-email error.
	 */
	final boolean showsRegistration;
	private final int labelResId;

	LoginPoint(boolean requiresLogin, boolean showsRegistration, int labelResId) {
		this.requiresLogin = requiresLogin;
		this.showsRegistration = showsRegistration;
		this.labelResId = labelResId;
	}

	/**
	 * REGISTRATION_PROMOTION and BOOKING_CONFIRMATION reach the default case and return null after
	 * a debug log. Callers must cope with null.
	 */
	public final String getName(Context context) {
		String name;
		switch (this) {
			case BOOKING_FLOW:
				name = context.getString(R.string.login_point_booking_flow);
				break;
			case MY_ACCOUNT:
				name = context.getString(R.string.login_point_my_account);
				break;
			case MY_BOOKINGS:
				name = context.getString(R.string.login_point_my_bookings);
				break;
			case FAVOURITES:
				name = context.getString(R.string.login_point_favourites);
				break;
			case HOTEL_DETAILS_ADD_FAVOURITE:
				name = context.getString(R.string.login_point_add_to_favourites);
				break;
			default:
				name = null;
				new StringBuilder("Login point does not have a name: ").append(this);
				DebugLog.logCaller();
				break;
		}
		return name;
	}

	/**
	 * Every constant has a label resource, so this never falls back.
	 */
	public final String getLabel(Context context) {
		return context.getString(labelResId);
	}
}
