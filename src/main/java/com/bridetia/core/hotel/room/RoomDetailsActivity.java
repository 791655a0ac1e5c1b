/*
 * Shows one room of one hotel, both passed in the launching intent, and fetches the room's notes
 * and facilities over the network. onCreate checks the extras, sets the layout, enqueues the
 * request and shows progress. showRoomDetails then fills the prices, the offer, the room text, the
 * notes, the cancellation policy, the facilities and the book button, and last of all reveals the
 * content. The static helpers take the activity as an argument, so objects created with it can
 * drive the screen. Booking builds a one-room basket from the saved search and opens contact
 * details.
 */
package com.bridetia.core.hotel.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.FeatureFlags;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.booking.contact.ContactDetailsActivity;
import com.bridetia.core.currency.CurrencyFormatter;
import com.bridetia.core.hotel.HotelResponse;
import com.bridetia.core.hotel.PriceInfoHeaderView;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.session.SearchPrefs;
import com.bridetia.core.util.FeatureParser;
import com.bridetia.core.util.ResourceUtils;
import com.bridetia.core.util.ViewUtils;
import com.bridetia.core.util.net.ResponseListener;
import com.bridetia.core.widget.PriceLabelView;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomDetailsActivity extends NetworkActivity {

    /**
     * Request built with this activity and enqueued in onCreate together with the listener below.
     */
    private final LoggedHttpRequest<RoomDetailsResponse> roomDetailsCallback =
            new RoomDetailsRequest(this);

    private final ResponseListener<RoomDetailsResponse> roomDetailsNetworkCallback =
            new RoomDetailsCallback(this);

    HotelResponse hotel;

    RoomsResponse.Room room;

    /**
     * Taken from the intent and false when absent. It alone decides whether the book section is
     * shown.
     */
    boolean canBook;

    /**
     * The basket holds only this room, with adult and child counts from the saved search criteria.
     * Contact details are started with request code 0.
     */
    static void startBooking(RoomDetailsActivity activity) {
        SearchCriteria criteria = SearchPrefs.getSearchCriteria(activity.context);
        Basket basket = new Basket();
        basket.addRoom(activity.room, criteria.adults, criteria.children);
        activity.startActivityForResult(
                ContactDetailsActivity.createIntent(activity.context, activity.hotel, basket), 0);
    }

    /**
     * Uses the room from the intent for prices and text, and uses the response only for notes and
     * facilities. It looks views up by id, so the layout must already be set.
     */
    static void showRoomDetails(RoomDetailsActivity activity, RoomDetailsResponse response) {
        ((PriceInfoHeaderView) activity.findViewById(R.id.room_details_price_info_header))
                .updatePrice(SearchPrefs.getSearchCriteria(activity).nights,
                              activity.room.priceBreakdown);

        PriceLabelView roomPrice =
                (PriceLabelView) activity.findViewById(R.id.room_details_pricellabelview_room_price);
        // The feature flag picks base price or total. The same flag picks between the two
        // non-discounted values below.
        roomPrice.setValue(FeatureFlags.getShowBasePrices(activity)
                ? activity.room.priceBreakdown.priceInUserCurrency.basePrice
                : activity.room.priceBreakdown.priceInUserCurrency.total);
        PriceLabelView nonDiscountedPrice = (PriceLabelView) activity.findViewById(
                R.id.room_details_pricellabelview_room_non_discounted_price);
        View offerContainer = activity.findViewById(R.id.room_details_viewgroup_offer);
        TextView offerTitle = (TextView) activity.findViewById(R.id.room_details_textview_offer);
        TextView offerDetails =
                (TextView) activity.findViewById(R.id.room_details_textview_offer_details);

        // For a closed-user-group offer the title carries the rounded discount percentage, the
        // price takes the offer colour and the struck-through original price is shown.
        if (activity.room.isClosedUserGroupOffer()) {
            offerTitle.setText(String.format(
                    activity.context.getString(R.string.room_mobile_only_offer),
                    Integer.valueOf(activity.room.priceBreakdown.getRoundedDiscountPercentage())));
            roomPrice.setTextColor(activity.context.getResources().getColor(R.color.general_offer));
            BigDecimal nonDiscountedValue = FeatureFlags.getShowBasePrices(activity.context)
                    ? activity.room.priceBreakdown.priceInUserCurrency.nonDiscountedBasePrice
                    : activity.room.priceBreakdown.priceInUserCurrency.nonDiscountedTotal;
            String currency = activity.room.priceBreakdown.priceInUserCurrency.currency;
            nonDiscountedPrice.setValueWithCurrency(nonDiscountedValue, currency);
            nonDiscountedPrice.setVisibility(View.VISIBLE);
            LinearLayout priceLayout =
                    (LinearLayout) activity.findViewById(R.id.room_details_viewgroup_price);

            // Prices side by side or stacked, depending on the currency
            if (CurrencyFormatter.hasSymbolOverride(activity.context, currency)) {
                priceLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            else {
                priceLayout.setOrientation(LinearLayout.VERTICAL);
                ((ViewGroup.MarginLayoutParams) roomPrice.getLayoutParams()).rightMargin = 0;
            }
            offerContainer.setVisibility(View.VISIBLE);
        }
        else if (activity.room.isSpecialOffer()) {
            offerTitle.setText(R.string.room_special_offer);
            offerDetails.setText(activity.room.offer.description);
            offerDetails.setVisibility(View.VISIBLE);
            roomPrice.setTextColor(activity.context.getResources().getColor(R.color.price_text));
            ((ViewGroup.MarginLayoutParams) roomPrice.getLayoutParams()).rightMargin = 0;
            offerContainer.setVisibility(View.VISIBLE);
        }

        ViewUtils.tileHorizontally(
                (ImageView) activity.findViewById(R.id.room_details_imageview_price_divider));

        TextView roomType = (TextView) activity.findViewById(R.id.room_details_textview_room_type);
        String type = activity.room.type;
        // A type longer than 200 characters becomes its first 199 plus an ellipsis, 200 in all.
        // For example, 250 characters become 200, and a type of exactly 200 is kept whole.
        roomType.setText(type.length() > 200 ? type.substring(0, 199) + "\u2026" : type);

        ((TextView) activity.findViewById(R.id.room_details_textview_room_sleeps))
                .setText(RoomLabels.sleepsLabel(activity.context,
                                                    activity.room.sleeps.adults,
                                                    activity.room.sleeps.children));

        // Notes text is set only when present, and the whole notes group is hidden otherwise.
        if (response.notes != null) {
            ((TextView) activity.findViewById(R.id.room_details_textview_room_notes))
                    .setText(response.notes);
        }
        activity.findViewById(R.id.room_details_viewgroup_room_notes)
                .setVisibility(response.notes != null ? View.VISIBLE : View.GONE);

        ((TextView) activity.findViewById(R.id.room_details_textview_cancellation_policy_title))
                .setText(RoomLabels.cancellationLabel(activity.context, activity.room));
        ((TextView) activity.findViewById(R.id.room_details_textview_cancellation_policy_body))
                .setText(activity.room.cancellationPolicy);

        activity.showFacilities(response.facilities);

        if (activity.canBook) {
            activity.findViewById(R.id.room_details_viewgroup_book_this_room)
                    .setVisibility(View.VISIBLE);
            TextView bookButton =
                    (TextView) activity.findViewById(R.id.room_details_button_book_this_room);
            Context context = activity.context;
            RoomsResponse.Room room = activity.room;
            int bookLabel;
            // NOW gives the pay-now label, LATER the pay-later label, and UNKNOWN, which means
            // custom cancellation, gives the generic book label.
            switch (room.getPaymentType()) {
                case NOW:
                    bookLabel = R.string.rooms_book_now_pay_now;
                    break;
                case LATER:
                    bookLabel = R.string.rooms_book_now_pay_later;
                    break;
                default:
                    bookLabel = R.string.room_details_book_this_room;
                    break;
            }
            bookButton.setText(context.getString(bookLabel));
            bookButton.setOnClickListener(new RoomDetailsClickListener(activity));
        }

        // The root is revealed only after every field is filled, so a half-built screen is never
        // visible behind the progress.
        activity.findViewById(R.id.room_details_viewgroup_root).setVisibility(View.VISIBLE);
        activity.setProgressVisible(false);
    }

    static void trackBookNowSelected(RoomDetailsActivity activity) {
        AnalyticsTracker.trackEvent(activity.context, "book_now", "book_now_selected",
                new AnalyticsEventBuilder()
                        .put("screen", AnalyticsTracker.getCurrentScreen(activity.context))
                        .build());
    }

    /**
     * Hides progress without revealing the content.
     */
    static void hideProgress(RoomDetailsActivity activity) {
        activity.setProgressVisible(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        hotel = (HotelResponse) intent.getSerializableExtra("extra_hotel");
        room = (RoomsResponse.Room) intent.getSerializableExtra("extra_room");
        canBook = intent.getBooleanExtra("extra_can_book", false);

        // When either extra is missing, the activity logs and finishes before any layout is set,
        // and the request is never sent.
        if (hotel == null || room == null) {
            DebugLog.logCaller();
            finish();
        }
        else {
            setActionBarTitle(room.type, hotel.name);

            setContentView(R.layout.room_details);

            // The layout is set before the request is enqueued, so the views that showRoomDetails
            // looks up exist once a response arrives.
            networkManager.enqueue(roomDetailsCallback, roomDetailsNetworkCallback);
            setProgressVisible(true);
        }
    }

    /**
     * Each map is expected to hold one entry, a facility group id as a string mapped to facility
     * value ids, and only its first key is read. Group and value definitions are loaded from XML
     * resources on each call. An optional max-child-age row comes first, then one row per group.
     */
    private void showFacilities(List<Map<String, List<Integer>>> facilitiesList) {

        Map<Integer, FeatureParser.Feature> facilityGroups = FeatureParser.loadFeatures(
                context, R.xml.room_facility_group);
        Map<Integer, FeatureParser.Feature> facilities = FeatureParser.loadFeatures(
                context, R.xml.room_facilities);

        // The child-age row appears only when the hotel has a maximum child age and the room
        // sleeps any children.
        boolean showChildAge = (hotel.maxChildAge > 0 && room.sleeps.children > 0);
        ViewGroup container =
                (ViewGroup) findViewById(R.id.room_details_viewgroup_room_facilites_container);

        if (showChildAge) {
            Drawable iconDrawable =
                    getResources().getDrawable(R.drawable.hotel_detail_icon_children_facilities);
            container.addView(
                    createFacilityView(container, iconDrawable,
                                       getString(R.string.room_details_max_child_age),
                                       hotel.maxChildAge + ""));
        }

        View facilitiesCard = findViewById(R.id.room_details_viewgroup_room_facilites_card);

        if (facilitiesList != null && !facilitiesList.isEmpty()) {
            int facilitiesCount = facilitiesList.size();
            int facilityIndex = 0;

            for (Map<String, List<Integer>> facility : facilitiesList) {
                Set<String> keySet = facility.keySet();
                Iterator<String> keyIterator = keySet.iterator();

                String facilityGroupName = null;
                String valuesString = "";
                Drawable iconDrawable = null;

                if (keyIterator.hasNext()) {
                    String facilityGroupId = keyIterator.next();
                    // A non-numeric group id throws NumberFormatException here.
                    FeatureParser.Feature facilityGroup =
                            facilityGroups.get(Integer.parseInt(facilityGroupId));

                    // An unknown group id is logged, but its row is still added, with no icon and
                    // a null name.
                    if (facilityGroup != null) {
                        iconDrawable = ResourceUtils.getDrawableByName(context, facilityGroup.icon);
                        facilityGroupName = ResourceUtils.getStringByName(
                                context, facilityGroup.name);
                    }
                    else {
                        DebugLog.logCaller();
                    }

                    List<Integer> facilityValues = facility.get(facilityGroupId);
                    int facilityValuesCount = facilityValues.size();

                    for (int facilityValueIndex = 0;
                            facilityValueIndex < facilityValuesCount;
                            facilityValueIndex++) {

                        Integer facilityValueKey = facilityValues.get(facilityValueIndex);
                        FeatureParser.Feature facilityValue = facilities.get(facilityValueKey);

                        // Unknown value ids are logged and skipped. Known names are joined with ",
                        // ", so ids 10, 11 and 99, with 99 unknown, give the names of 10 and 11 as
                        // "A, B".
                        if (facilityValue != null) {
                            String facilityValueName = ResourceUtils.getStringByName(
                                    context, facilityValue.name);

                            if (!valuesString.isEmpty()) {
                                valuesString += ", ";
                            }
                            valuesString += facilityValueName;
                        }
                        else {
                            DebugLog.logCaller();
                        }
                    }

                    View view = createFacilityView(container, iconDrawable,
                                                   facilityGroupName, valuesString);
                    container.addView(view);

                    // facilityIndex advances only for maps that have a key, while facilitiesCount
                    // counts every map. The divider is therefore hidden only when the final map
                    // has a key.
                    if (facilityIndex == facilitiesCount - 1) {
                        view.findViewById(R.id.room_facility_item_divider).setVisibility(View.GONE);
                    }

                    facilityIndex++;
                }
            }

            // The card shows whenever the list has entries or the child-age row was added, and is
            // hidden only when neither holds.
            facilitiesCard.setVisibility(View.VISIBLE);
        }
        else if (showChildAge) {
            facilitiesCard.setVisibility(View.VISIBLE);
        }
        else {
            facilitiesCard.setVisibility(View.GONE);
        }
    }

    /**
     * The row is inflated without being attached, and the caller adds it. When the icon is null,
     * the image is left as the layout defines it.
     */
    private View createFacilityView(ViewGroup parent, Drawable iconDrawable,
                                    String facilityGroupName, String valuesString) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View facilityView = inflater.inflate(R.layout.room_facility_item, parent, false);

        if (iconDrawable != null) {
            ((ImageView) facilityView.findViewById(R.id.room_facility_item_imageview_icon))
                    .setImageDrawable(iconDrawable);
        }

        ((TextView) facilityView.findViewById(R.id.room_facility_item_textview_name))
                .setText(facilityGroupName);

        ((TextView) facilityView.findViewById(R.id.room_facility_item_textview_details))
                .setText(valuesString);
        return facilityView;
    }
}
