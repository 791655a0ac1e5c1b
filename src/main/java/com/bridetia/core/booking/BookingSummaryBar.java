/*
 * A custom RelativeLayout that shows a stay summary (dates, room count and total price) in a
 * sliding-down drawer; when expanded, the drawer lists each basket room and an optional tax and
 * service-charge breakdown. The view must be inflated before use: onFinishInflate looks up the
 * drawer and handle image that bind and the package's listener classes depend on. bind then fills
 * every field from the hotel, search criteria, basket and price breakdown, and attaches the
 * listeners. The drawer's open, close and scroll listeners and the toggle click listener all call
 * back into setHandleOpen, so the handle image follows the drawer's state.
 */
package com.bridetia.core.booking;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.FeatureFlags;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.basket.BasketItem;
import com.bridetia.core.hotel.HotelResponse;
import com.bridetia.core.hotel.room.RoomLabels;
import com.bridetia.core.hotel.room.RoomsResponse;
import com.bridetia.core.net.PriceBreakdown;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.util.StringUtils;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.widget.PriceLabelView;
import com.bridetia.core.widget.SlidingDownDrawer;

/**
 * Shows the booking price and summary in a sliding drawer.
 */
public class BookingSummaryBar extends RelativeLayout {


    /**
     * Package-private so that the listener and runnable classes in this package can open, close
     * and query the drawer directly.
     */
    SlidingDownDrawer drawer;

    /**
     * Set only in onFinishInflate; setHandleOpen dereferences it, so calling that method before
     * inflation finishes would throw.
     */
    private ImageView handleView;

    /**
     * Constructor.
     */
    public BookingSummaryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        drawer = (SlidingDownDrawer) findViewById(R.id.booking_summary_bar_slidingdowndrawer);
        drawer.setDimColor(getResources().getColor(R.color.general_dim));

        // display correct item in handle view
        handleView = (ImageView) findViewById(R.id.booking_summary_bar_imageview_handle);
        // The drawer starts closed, so the handle starts with the "open" image; DrawerOpenListener
        // switches it to the "close" image and DrawerCloseListener switches it back.
        setHandleOpen(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the bar is disabled, every touch returns false before reaching super, so neither
        // the drawer nor any child sees it.
        return isEnabled() && super.dispatchTouchEvent(ev);
    }

    /**
     * Expects criteria, basket and price to be non-null, and price.priceInUserCurrency to be set,
     * because each is dereferenced without a check. Each call appends one room row per basket item
     * to the rooms group without removing earlier rows.
     */
    public final void bind(final HotelResponse hotel,
                           final SearchCriteria criteria,
                           final Basket basket,
                           final PriceBreakdown price) {
        Context context = getContext();
        // res is used for the plural room count, where the item count is passed twice: once to
        // choose the plural form and once as the format argument, so 1 gives the singular text and
        // 3 gives the plural text showing 3.
        Resources res = context.getResources();

        ViewUtils.tileHorizontally((ImageView) findViewById(R.id.booking_summary_bar_imageview_divider));
        ViewUtils.tileHorizontally((ImageView) findViewById(R.id.booking_summary_bar_imageview_divider_total_price));

        // bind date text
        String formattedDate = DateFormatter.formatStaySummary(getContext(),
                DateFormatter.parseDate(criteria.utcDate), criteria.nights);
        ((TextView) findViewById(R.id.booking_summary_bar_textview_date)).setText(formattedDate);

        // bind basket information
        ((TextView) findViewById(R.id.booking_summary_bar_textview_rooms)).setText(
                res.getQuantityString(R.plurals.sticky_bar_rooms,
                        basket.getItemCount(),
                        basket.getItemCount()));

        // city tax
        boolean cityTaxInfoAvailable = hotel.cityTaxInfo != null && hotel.cityTaxDetail != null;
        // The city-tax note appears only when the hotel has both cityTaxInfo and cityTaxDetail; if
        // either is null, the note is GONE and no listener is attached.
        View cityTaxView = findViewById(R.id.booking_summary_bar_textview_excludes_city_tax);
        if (cityTaxInfoAvailable) {
            cityTaxView.setOnClickListener(new CityTaxClickListener(this, context, hotel));
            // The note sits inside the drawer handle, so it is passed to setNoSlidingViewInHandle
            // so that a tap on it can reach its own click listener.
            drawer.setNoSlidingViewInHandle(cityTaxView);
            cityTaxView.setVisibility(VISIBLE);
        } else {
            cityTaxView.setVisibility(GONE);
        }

        ((PriceLabelView) findViewById(R.id.booking_summary_bar_pricelabelview_total_price)).setValueWithCurrency(
                price.priceInUserCurrency.total,
                price.priceInUserCurrency.currency);

        // bind summary data
        ((TextView) findViewById(R.id.booking_summary_bar_textview_hotel_name)).setText(hotel.name);
        // This group also gets the drawer toggle listener later in bind, so tapping anywhere on
        // the rooms area opens or closes the drawer.
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.booking_summary_bar_viewgroup_rooms);

        // Ensures only rows after the first get a tiled divider, so the list does not start with a
        // line above its first room.
        boolean first = true;
        for (BasketItem basketItem : basket.getItems()) {
            RoomsResponse.Room room = basketItem.room;
            View child = LayoutInflater.from(context).inflate(R.layout.booking_summary_bar_room,
                    viewGroup,
                    false);

            // hide the divider above the first room
            ImageView divider = (ImageView) child.findViewById(R.id.booking_summary_bar_room_imageview_divider);
            if (first) {
                first = false;
                divider.setVisibility(View.GONE);
            } else {
                ViewUtils.tileHorizontally(divider);
            }

            ((TextView) child.findViewById(R.id.booking_summary_bar_room_textview_type)).setText(room.type);
            // The occupancy label is built from the adults and children counts stored on the
            // basket item, not from the room.
            String occupancyString = RoomLabels.sleepsLabel(context,
                    basketItem.adults,
                    basketItem.children);
            ((TextView) child.findViewById(R.id.booking_summary_bar_room_textview_occupancy)).setText(occupancyString);

            // Board text is chosen only by the room's breakfastIncluded flag: breakfast included,
            // otherwise room only.
            String board = room.breakfastIncluded
                    ? context.getString(R.string.room_breakfast_included)
                    : context.getString(R.string.room_only);
            ((TextView) child.findViewById(R.id.booking_summary_bar_room_textview_board)).setText(board);

            // show the room price only when there is more than one room
            PriceLabelView priceLabel = (PriceLabelView) child.findViewById(R.id.booking_summary_bar_room_pricelabelview_price);
            // Per-room prices appear only when the basket holds two or more rooms. With a single
            // room, the label is made INVISIBLE rather than GONE, so it keeps its space in the row
            // layout.
            if (basket.getItems().size() > 1) {
                // When the base-prices feature flag is on, each room shows its base price,
                // matching the breakdown section below; otherwise it shows the room total.
                if (FeatureFlags.getShowBasePrices(context)) {
                    priceLabel.setValueWithCurrency(room.priceBreakdown.priceInUserCurrency.basePrice,
                            room.priceBreakdown.priceInUserCurrency.currency);
                } else {
                    priceLabel.setValueWithCurrency(room.priceBreakdown.priceInUserCurrency.total,
                            room.priceBreakdown.priceInUserCurrency.currency);
                }
            } else {
                priceLabel.setVisibility(INVISIBLE);
            }

            viewGroup.addView(child);
        }

        ViewUtils.tileHorizontally((ImageView) findViewById(R.id.booking_summary_bar_imageview_divider_first_room));
        ViewGroup breakdownViewGroup = (ViewGroup) findViewById(R.id.booking_summary_bar_viewgroup_how_worked_out);

        // The breakdown needs both the feature flag and a price with taxes and fees; if either is
        // missing, the whole group is GONE and none of its labels or the info button are bound.
        if (FeatureFlags.getShowBasePrices(context) && price.hasTaxesAndFees()) {
            ViewUtils.tileHorizontally((ImageView) findViewById(R.id.booking_summary_bar_imageview_divider_how_worked_out));

            ((PriceLabelView) findViewById(R.id.booking_summary_bar_pricelabelview_base_price)).setValueWithCurrency(
                    price.priceInUserCurrency.basePrice,
                    price.priceInUserCurrency.currency);

            findViewById(R.id.booking_summary_bar_imagebutton_info).setOnClickListener(
                    new TaxesAndFeesClickListener(this, context, price));

            // Each percentage is passed through stripTrailingZeros before being placed in its
            // string resource, then given a bold typeface by applyBoldTypeface.
            String taxPercentage = context.getString(
                    R.string.booking_explanation_tax_percentage,
                    StringUtils.stripTrailingZeros(price.taxPercentage.toString()));
            ((TextView) findViewById(R.id.booking_summary_bar_textview_tax_percentage)).setText(
                    ViewUtils.applyBoldTypeface(context, taxPercentage));

            String serviceChargePercentage = context.getString(
                    R.string.booking_explanation_service_charge_percentage,
                    StringUtils.stripTrailingZeros(price.serviceChargePercentage.toString()));
            ((TextView) findViewById(R.id.booking_summary_bar_textview_service_charge_percentage)).setText(
                    ViewUtils.applyBoldTypeface(context, serviceChargePercentage));

            // Tax and service charge come from the user-currency price when it is present, and
            // otherwise from the hotel-currency price, along with that price's currency.
            final PriceBreakdown.Price priceDetails = (price.priceInUserCurrency != null)
                    ? price.priceInUserCurrency
                    : price.priceInHotelCurrency;

            ((PriceLabelView) findViewById(R.id.booking_summary_bar_pricelabelview_tax_price)).setValueWithCurrency(
                    priceDetails.tax,
                    priceDetails.currency);

            ((PriceLabelView) findViewById(R.id.booking_summary_bar_pricelabelview_service_charge_price)).setValueWithCurrency(
                    priceDetails.serviceCharge,
                    priceDetails.currency);

            breakdownViewGroup.setVisibility(VISIBLE);
        } else {
            breakdownViewGroup.setVisibility(GONE);
        }

        // bind click listeners
        final OnClickListener drawerToggleListener = new DrawerToggleClickListener(this);
        // The date, rooms and content areas all share one toggle listener, so a tap on any of them
        // opens a closed drawer or closes an open one.
        findViewById(R.id.booking_summary_bar_viewgroup_date).setOnClickListener(drawerToggleListener);
        findViewById(R.id.booking_summary_bar_viewgroup_rooms).setOnClickListener(drawerToggleListener);
        findViewById(R.id.booking_summary_bar_viewgroup_content).setOnClickListener(drawerToggleListener);

        // animate handle
        drawer.setOnDrawerOpenListener(new DrawerOpenListener(this, context));
        drawer.setOnDrawerCloseListener(new DrawerCloseListener(this, context));
        drawer.setOnDrawerScrollListener(new DrawerScrollListener(this));
    }

    /**
     * true shows the "open" handle image, which is used while the drawer is closed; false shows
     * the "close" image, which is used while it is open.
     */
    final void setHandleOpen(final boolean open) {
        handleView.setImageResource(open ? R.drawable.booking_summary_bar_handle_open
                : R.drawable.booking_summary_bar_handle_close);
    }

}
