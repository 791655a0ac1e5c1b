/*
 * Lists a hotel's rooms for the saved search, collects chosen rooms in a basket and starts
 * booking. onCreate reads the hotel, creates an empty basket with a change listener, and wires the
 * list adapter and the sticky bar to that same basket. It then enqueues the rooms request in the
 * user's currency and shows progress. The static helpers take the activity as an argument, so
 * listeners and callbacks created with it can update the screen. Starting a booking sends tracking
 * events and opens contact details with the hotel, basket and current screen.
 */
package com.bridetia.core.hotel.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.NetworkActivity;
import com.bridetia.core.analytics.AdXUtils;
import com.bridetia.core.analytics.AnalyticsEventBuilder;
import com.bridetia.core.analytics.AnalyticsTracker;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.basket.BasketListener;
import com.bridetia.core.basket.BasketStickyBar;
import com.bridetia.core.booking.contact.ContactDetailsActivity;
import com.bridetia.core.hotel.HotelResponse;
import com.bridetia.core.hotel.PriceInfoHeaderView;
import com.bridetia.core.intilery.IntileryDispatcher;
import com.bridetia.core.intilery.event.IntileryEventRequest;
import com.bridetia.core.intilery.event.IntileryEventType;
import com.bridetia.core.intilery.model.IntileryEventData;
import com.bridetia.core.intilery.model.StartBookingEventData;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.session.SearchPrefs;
import com.bridetia.core.session.SettingPrefs;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.util.net.NetworkServiceConnector;
import com.bridetia.core.util.net.ResponseListener;

import org.joda.time.LocalDate;

public class RoomsListActivity extends NetworkActivity {

    private final ResponseListener<RoomsResponse> roomsCallback =
            new RoomsListCallback(this);

    /**
     * Registered on the basket in onCreate before the list and sticky bar are wired.
     */
    private final BasketListener basketListener = new BasketChangeListener(this);

    private ListView roomsListView;

    private BasketStickyBar basketStickyBar;

    HotelResponse hotel;

    SearchCriteria criteria;

    Basket basket;

    PriceInfoHeaderView priceInfoHeader;

    View stickyBarContainer;

    RoomsAdapter adapter;

    /**
     * Sends the analytics event, then the AdX calls, then a start-booking event through the
     * network manager.
     */
    static void trackBookNowSelected(RoomsListActivity activity) {
        AnalyticsTracker.trackEvent(activity.context, "book_now", "book_now_selected",
                new AnalyticsEventBuilder()
                        .put("screen", AnalyticsTracker.getCurrentScreen(activity.context))
                        .build());

        Context context = activity.context;
        Basket basket = activity.basket;
        HotelResponse hotel = activity.hotel;
        // The partner id call sits inside the same try, so its failures are swallowed too.
        try {
            AdXUtils.applyPartnerId(context);
            com.AdX.tag.a.a(Integer.toString(hotel.id),
                    basket.getPriceBreakdown().priceInUserCurrency.total.floatValue());
            com.AdX.tag.a.a(4);
        } catch (Throwable ignored) {
            // AdX tracking failures must not block the booking
        }

        Context eventContext = activity.context;
        NetworkServiceConnector networkManager = activity.networkManager;
        HotelResponse eventHotel = activity.hotel;
        SearchCriteria eventCriteria = activity.criteria;
        Basket eventBasket = activity.basket;
        // The event is built from the context, hotel, search criteria and basket. SendCallback
        // gets the event type's analytics action.
        StartBookingEventData startBookingData =
                new StartBookingEventData(eventContext, eventHotel, eventCriteria, eventBasket);
        IntileryEventData eventData = new IntileryEventData<>(
                eventContext, IntileryEventType.START_BOOKING, startBookingData);
        networkManager.enqueue(new IntileryEventRequest<>(eventContext, eventData),
                new IntileryDispatcher.SendCallback(IntileryEventType.START_BOOKING.analyticsAction));
    }

    /**
     * Passes the hotel, the basket and the screen the booking started from, with request code 0.
     */
    static void openContactDetails(RoomsListActivity activity) {
        Intent intent = new Intent(activity.context, ContactDetailsActivity.class);
        intent.putExtra("extra_hotel", activity.hotel);
        intent.putExtra("extra_basket", activity.basket);
        intent.putExtra("extra_origin_screen", AnalyticsTracker.getCurrentScreen(activity.context));
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Reveals the content and hides progress together.
     */
    static void showContent(RoomsListActivity activity) {
        activity.findViewById(R.id.rooms_viewgroup_root).setVisibility(View.VISIBLE);
        activity.setProgressVisible(false);
    }

    static void hideProgress(RoomsListActivity activity) {
        activity.setProgressVisible(false);
    }

    /**
     * The sticky bar shows only while the basket has at least one room selection.
     */
    static void updateStickyBarVisibility(RoomsListActivity activity) {
        activity.stickyBarContainer.setVisibility(
                activity.basket.roomSelections.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hotel = (HotelResponse) getIntent().getSerializableExtra("extra_hotel");
        // The basket and its listener exist before the hotel check, so basket is non-null even on
        // the finishing path.
        basket = new Basket();
        basket.addListener(basketListener);

        // Without a hotel the activity logs and finishes before any layout is set or request is
        // sent.
        if (hotel == null) {
            DebugLog.logCaller();
            finish();
        }
        else {
            criteria = SearchPrefs.getSearchCriteria(context);
            LocalDate date = DateFormatter.parseDate(criteria.utcDate);
            // The subtitle summarizes the stay from the search date and the number of nights.
            String title = DateFormatter.formatStaySummary(context, date, criteria.nights);
            setActionBarTitle(getString(R.string.room_list_title), title);
            setContentView(R.layout.rooms);

            // The adapter and the sticky bar get the same Basket instance, so rooms chosen in the
            // list appear in the bar.
            adapter = new RoomsAdapter(context, criteria, basket, new RoomsListRoomClickListener(this));
            priceInfoHeader = (PriceInfoHeaderView) findViewById(R.id.rooms_price_info_header);
            roomsListView = (ListView) findViewById(R.id.rooms_listview);
            roomsListView.setAdapter(adapter);

            stickyBarContainer = findViewById(R.id.rooms_viewgroup_basket_sticky_bar);
            basketStickyBar = (BasketStickyBar) findViewById(R.id.rooms_basketstickybar);
            basketStickyBar.setBasket(basket);
            basketStickyBar.setBasketStickyBarListener(new StickyBarListener(this));

            // The request uses the hotel id, the saved criteria and the currency code from
            // settings. Progress stays on until a response handler hides it.
            networkManager.enqueue(
                    new RoomsRequest(
                            context, hotel.id, criteria, SettingPrefs.getCurrencyCode(context)),
                    roomsCallback);

            setProgressVisible(true);
        }
    }
}
