/*
 * Feeds a sticky-header list of bookings in which position 0 is a message row saying whether the
 * data is cached or live, and every later position shows the booking at index position - 1 of the
 * backing array. BookingListCallback fills the array and sets futureCount, pastCount and cached
 * before calling notifyDataSetChanged. getHeaderId then uses futureCount to split rows into an
 * upcoming group and a previous group. Each booking row keeps an ItemHolder in its view tag, and
 * listeners built on every bind send the booking to the selection listener, the price explanation
 * screen or the show-more toggle.
 */
package com.bridetia.core.booking;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.FeatureFlags;
import com.bridetia.core.basket.BasketUtils;
import com.bridetia.core.booking.BookingListResponse.Booking;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.util.FormValidator;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.widget.PriceLabelView;

import org.joda.time.LocalDate;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public final class BookingListAdapter extends ArrayAdapter implements StickyListHeadersAdapter {

	/**
	 * Used for resources, for inflating room rows, for the feature-flag lookup and as the starter
	 * of the price explanation screen.
	 */
	final Activity activity;
	final BookingSelectedListener listener;
	/**
	 * Rows 1 through futureCount get header id 0 and later rows get header id 1; it is also the
	 * count shown in the upcoming header.
	 */
	int futureCount;
	/**
	 * Only shown as the count in the previous-bookings header; it plays no part in position
	 * arithmetic.
	 */
	int pastCount;
	/**
	 * Chooses the text of the message row at position 0.
	 */
	boolean cached;

	public BookingListAdapter(Activity activity, BookingSelectedListener listener) {
		// No layout id is needed, because getView inflates every row layout itself and never falls
		// back to ArrayAdapter's own inflation.
		super(activity, -1);
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public Object getItem(int position) {
		// Applies the same one-row shift as getView, so getItem(1) returns array item 0.
		return getBooking(position);
	}

	@Override
	public int getCount() {
		// One more than the array size to make room for the message row, so an empty array still
		// yields a single row.
		return 1 + super.getCount();
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep recycling separate. Without this, a message-row view could reach the
		// booking branch, which expects an ItemHolder in the tag.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the message row; every other position is a booking.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		View view = convertView;
		// Inflation and the holder's view lookups happen only for fresh views; a recycled view of
		// the same type already carries its holder.
		if (view == null) {
			switch (viewType) {
				case 0:
					view = LayoutInflater.from(getContext()).inflate(R.layout.booking_list_cache_message, parent, false);
					break;
				default:
					// inflate view
					view = LayoutInflater.from(getContext()).inflate(R.layout.booking_list_item, parent, false);
					// create holder
					ItemHolder holder = new ItemHolder();
					// find all the views
					holder.cancelledContainer = (ViewGroup) view.findViewById(R.id.booking_list_item_viewgroup_cancelled);
					holder.hotelContainer = (ViewGroup) view.findViewById(R.id.booking_list_item_viewgroup_hotel);
					holder.hotelNameView = (TextView) view.findViewById(R.id.booking_list_item_textview_hotel_name);
					holder.hotelAddressView = (TextView) view.findViewById(R.id.booking_list_item_textview_hotel_address);
					holder.dateView = (TextView) view.findViewById(R.id.booking_list_item_textview_date);
					holder.stayView = (TextView) view.findViewById(R.id.booking_list_item_textview_stay);
					holder.occupantsView = (TextView) view.findViewById(R.id.booking_list_item_textview_occupants);
					holder.roomsAndOccupantsView = (TextView) view.findViewById(R.id.booking_list_item_textview_rooms_and_occupants);
					holder.roomsDetailsContainer = (ViewGroup) view.findViewById(R.id.booking_room_viewgroup_rooms_details);
					holder.bookingReferenceView = (TextView) view.findViewById(R.id.booking_room_textview_booking_reference);
					holder.roomsContainer = (ViewGroup) view.findViewById(R.id.booking_room_viewgroup_rooms);
					holder.basePriceContainer = (ViewGroup) view.findViewById(R.id.booking_room_viewgroup_base_price);
					holder.basePriceLabel = (PriceLabelView) view.findViewById(R.id.booking_room_pricelabelview_base_price);
					holder.totalPriceLabel = (PriceLabelView) view.findViewById(R.id.booking_room_pricelabelview_total_hotel_price);
					holder.totalIncFeesLabel = view.findViewById(R.id.booking_room_textview_total_hotel_price_inc_fees_label);
					holder.howWorkedOutView = view.findViewById(R.id.booking_room_textview_how_worked_out);
					holder.showMoreView = (TextView) view.findViewById(R.id.booking_list_item_textview_show_more);
					// tile dividers
					ViewUtils.tileHorizontally((ImageView) view.findViewById(R.id.booking_list_item_imageview_divider_hotel));
					ViewUtils.tileHorizontally((ImageView) view.findViewById(R.id.booking_room_imageview_divider_booking_reference));
					ViewUtils.tileHorizontally((ImageView) view.findViewById(R.id.booking_room_imageview_divider_rooms));
					// store holder
					view.setTag(holder);
					break;
			}
		}
		switch (viewType) {
			case 0:
				// The message row keeps no holder, so its text view is looked up by id on each
				// bind.
				String message = cached ? getContext().getString(R.string.booking_list_cached_data) : getContext().getString(R.string.booking_list_live_data);
				((TextView) view.findViewById(R.id.booking_list_cache_message_textview)).setText(message);
				break;
			default:
				// get booking
				final Booking booking = getBooking(position);
				// get holder
				final ItemHolder holder = (ItemHolder) view.getTag();
				// check cancelled
				holder.cancelledContainer.setVisibility(booking.cancelled ? View.VISIBLE : View.GONE);
				// set on click listener for hotel
				holder.hotelContainer.setOnClickListener(new HotelClickListener(this, booking));
				// set hotel name and address
				holder.hotelNameView.setText(booking.hotelName);
				String hotelAddress = booking.hotelAddress;
				String hotelCity = booking.hotelCity;
				String hotelPostcode = booking.hotelPostcode;
				// join the non-empty address parts with commas
				String address = "";
				boolean hasPrevious;
				// For example, address "12 Beach Rd", an empty city and postcode "83100" give "12
				// Beach Rd, 83100". If all three are empty, the result is an empty string.
				// hasPrevious is not updated after the postcode because no part follows it.
				if (!FormValidator.isEmpty(hotelAddress)) {
					address = "" + hotelAddress;
					hasPrevious = true;
				}
				else {
					hasPrevious = false;
				}
				if (!FormValidator.isEmpty(hotelCity)) {
					if (hasPrevious) {
						address = address + ", ";
					}
					address = address + hotelCity;
					hasPrevious = true;
				}
				if (!FormValidator.isEmpty(hotelPostcode)) {
					if (hasPrevious) {
						address = address + ", ";
					}
					address = address + hotelPostcode;
				}
				holder.hotelAddressView.setText(address);
				// set stay split components
				holder.dateView.setText(String.valueOf(DateFormatter.parseDate(booking.arrivalDate).getDayOfMonth()));
				// Rooms may differ in length, so the summary uses the longest stay while occupants
				// are summed over all rooms. For example, rooms of 2 nights (2 adults, 1 child)
				// and 3 nights (2 adults) give maxNights 3, adults 4, children 1 and "5" in
				// occupantsView. With no rooms, every value stays 0.
				int maxNights = 0;
				int adults = 0;
				int children = 0;
				for (Booking.Room room : booking.rooms) {
					if (maxNights < room.totalNights) {
						maxNights = room.totalNights;
					}
					adults += room.adults;
					children += room.children;
				}
				LocalDate arrival = DateFormatter.parseDate(booking.arrivalDate);
				String stayText = DateFormatter.formatStaySummary(activity, arrival, maxNights);
				holder.stayView.setText(stayText);
				holder.occupantsView.setText("" + (adults + children));
				// set room details view
				String roomsText = activity.getResources().getQuantityString(R.plurals.sticky_bar_rooms, booking.rooms.size(), booking.rooms.size());
				String occupantsText = BasketUtils.formatOccupants(getContext(), adults, children);
				holder.roomsAndOccupantsView.setText(roomsText + ", " + occupantsText);
				// set booking reference
				holder.bookingReferenceView.setText(booking.reference);
				// add rooms and prices to booking price view
				holder.roomsContainer.removeAllViews();
				for (Booking.Room room : booking.rooms) {
					View roomView = LayoutInflater.from(activity).inflate(R.layout.booking_room_price, holder.roomsContainer, false);
					((TextView) roomView.findViewById(R.id.booking_room_price_textview_room_type)).setText(room.roomType);
					((PriceLabelView) roomView.findViewById(R.id.booking_room_price_pricelabelview_room_price)).setValueWithCurrency(room.totalPrice.amount, room.totalPrice.currencyIso);
					holder.roomsContainer.addView(roomView);
				}
				// set total price label
				holder.totalPriceLabel.setValueWithCurrency(booking.priceBreakdown.priceInHotelCurrency.total, booking.priceBreakdown.priceInHotelCurrency.currency);
				// show or hide base price and how this price was worked out
				boolean showPriceExplanation = false;
				// The base price row appears only when the flag is on and the breakdown has taxes
				// and fees, and the explanation link below follows the same condition. When the
				// flag is off, this block does not change the visibility of either container.
				if (FeatureFlags.getShowBasePrices(activity)) {
					if (booking.priceBreakdown.hasTaxesAndFees()) {
						holder.basePriceContainer.setVisibility(View.VISIBLE);
						holder.basePriceLabel.setValueWithCurrency(booking.priceBreakdown.priceInHotelCurrency.basePrice, booking.priceBreakdown.priceInHotelCurrency.currency);
						// only show explanation when we have base price
						showPriceExplanation = true;
					}
					else {
						holder.basePriceContainer.setVisibility(View.GONE);
					}
					holder.totalIncFeesLabel.setVisibility(View.VISIBLE);
				}
				if (showPriceExplanation) {
					// set on click listener for how this price was worked out link
					holder.howWorkedOutView.setOnClickListener(new PriceExplanationClickListener(this, booking));
					holder.howWorkedOutView.setVisibility(View.VISIBLE);
				} else {
					holder.howWorkedOutView.setVisibility(View.GONE);
				}
				// set on click listeners for show more link
				holder.showMoreView.setOnClickListener(new ShowMoreClickListener(this, holder));
				// by default hide rooms details and set text to show more
				holder.roomsDetailsContainer.setVisibility(View.GONE);
				// Every bind collapses the details, so a recycled row never shows another
				// booking's expanded state.
				holder.showMoreView.setText(R.string.general_show_more);
				break;
		}
		return view;
	}

	@Override
	public long getHeaderId(int position) {
		// For example, with futureCount 3, positions 0 (the message row) to 3 get id 0 and
		// position 4 onward gets id 1. The split assumes the upcoming bookings fill the first
		// futureCount array slots.
		return position >= 1 + futureCount ? 1 : 0;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// As with booking rows, the header holder is built once per inflated view and reused on
		// recycle.
		if (view == null) {
			// inflate view
			view = LayoutInflater.from(getContext()).inflate(R.layout.booking_list_header, parent, false);
			// create holder
			HeaderHolder holder = new HeaderHolder();
			// find views and assign to holder before storing
			holder.titleView = (TextView) view.findViewById(R.id.booking_list_header_textview_title);
			holder.countView = (TextView) view.findViewById(R.id.booking_list_header_textview_count);
			// store holder
			view.setTag(holder);
		}
		// get holder
		HeaderHolder holder = (HeaderHolder) view.getTag();
		// set text
		if (getHeaderId(position) == 0) {
			// Header id 0 is titled as upcoming and shows futureCount; id 1 is titled as previous
			// and shows pastCount.
			holder.titleView.setText(R.string.booking_list_upcoming_bookings);
			holder.countView.setText("" + futureCount);
		}
		else {
			holder.titleView.setText(R.string.booking_list_previous_bookings);
			holder.countView.setText("" + pastCount);
		}
		return view;
	}

	private Booking getBooking(int position) {
		// Shifts past the message row, so list position 1 maps to array index 0.
		return (Booking) super.getItem(position - 1);
	}

	/** Callback when one of the bookings is selected. */
	public interface BookingSelectedListener {
		/**
		 * Called by HotelClickListener with the booking whose hotel area was tapped;
		 * BookingSelectionListener implements it.
		 */
		void onBookingSelected(Booking booking);
	}

	/**
	 * Package-private so ShowMoreClickListener can toggle a row's details through the same holder
	 * the adapter binds.
	 */
	static final class ItemHolder {
		public ViewGroup cancelledContainer;
		public ViewGroup hotelContainer;
		public TextView hotelNameView;
		public TextView hotelAddressView;
		public TextView dateView;
		public TextView stayView;
		public TextView occupantsView;
		public TextView roomsAndOccupantsView;
		public ViewGroup roomsDetailsContainer;
		public TextView bookingReferenceView;
		public ViewGroup roomsContainer;
		public ViewGroup basePriceContainer;
		public PriceLabelView basePriceLabel;
		public PriceLabelView totalPriceLabel;
		/**
		 * Typed as a plain View because only its visibility, and for the link also its click
		 * listener, are changed.
		 */
		public View totalIncFeesLabel;
		public View howWorkedOutView;
		public TextView showMoreView;
	}

	private static final class HeaderHolder {
		public TextView titleView;
		public TextView countView;
	}

}
