/*
 * Stand-in for the app's backend (see StubServer): enquiries, bookings and the booking list.
 */
package com.bridetia.stubserver;

import static com.bridetia.stubserver.Store.dateTime;
import static com.bridetia.stubserver.Store.dec;
import static com.bridetia.stubserver.Store.list;
import static com.bridetia.stubserver.Store.map;
import static com.bridetia.stubserver.Store.num;
import static com.bridetia.stubserver.Store.obj;
import static com.bridetia.stubserver.Store.str;

import com.bridetia.stubserver.StubServer.ApiError;
import com.bridetia.stubserver.StubServer.Call;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Paths (under /api): POST enquiry, POST bookings, GET bookings?Page=&PageSize= (TLRG-SID).
 */
final class BookingApi implements StubServer.Group {
    private final Store store;

    BookingApi(Store store) {
        this.store = store;
    }

    @Override
    public boolean serve(Call call) throws IOException {
        if (call.is("POST", "api", "enquiry")) {
            enquiry(call);
        } else if (call.is("POST", "api", "bookings")) {
            book(call);
        } else if (call.is("GET", "api", "bookings")) {
            bookingList(call);
        } else {
            return false;
        }
        return true;
    }

    /** Prices the requested rooms for the stay: rate x nights per room, summed, with tax and service charge. */
    private void enquiry(Call call) throws IOException {
        long start = System.nanoTime();
        Map<String, Object> body = call.json();
        Map<String, Object> hotel = store.openHotel(str(body.get("HotelId")));
        String currency = store.userCurrency(str(body.get("Currency")));
        List<Map<String, Object>> requested = list(body.get("Rooms"));
        Map<String, Object> stay = requested.isEmpty() ? null : map(requested.get(0).get("StayDetails"));
        if (stay == null) {
            throw new ApiError(400, 3002, "Rooms with StayDetails are required");
        }
        for (Map<String, Object> item : requested) {
            if (!stay.equals(map(item.get("StayDetails")))) {
                throw new ApiError(400, 3002, "All rooms must share one stay");
            }
        }
        LocalDate arrival = Store.date(str(stay.get("ArrivalDate")), "ArrivalDate");
        int nights = num(stay.get("Nights"));
        List<Map<String, Object>> lines = store.checkRooms(hotel, requested, arrival, nights);

        List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> line : lines) {
            Map<String, Object> room = store.room(hotel, num(line.get("id")));
            BigDecimal[] cost = Store.stayCost(room, nights);
            Map<String, Object> breakdown = store.priceBreakdown(hotel, cost[0], cost[1], currency);
            Map<String, Object> offer = map(room.get("offer"));
            rooms.add(obj("Id", room.get("id"), "RoomCode", room.get("roomcode"), "RateCode", room.get("ratecode"),
                    "SpecialOfferId", offer == null ? 0 : offer.get("id"),
                    "AllowBedTypeChoice", room.get("bed_type_choice"),
                    "StayDetails", obj("ArrivalDate", arrival.toString(), "Nights", nights),
                    "Occupancy", obj("Adults", line.get("adults"), "Children", line.get("children")),
                    "CostToStayInUsersCurrency", Store.userTotal(breakdown),
                    "CostToStayInHotelsCurrency", Store.hotelTotal(breakdown),
                    "BreakfastIncluded", room.get("breakfast_included"), "DinnerIncluded", Boolean.FALSE));
        }
        int id = store.nextId();
        double seconds = (System.nanoTime() - start) / 1e9;
        call.json(200, obj("Id", id, "Guid", UUID.randomUUID().toString(),
                "Created", OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")),
                "ResponseTime", seconds, "FormattedResponseTime", String.format(java.util.Locale.ROOT, "%.3fs", seconds),
                "PriceBreakdown", total(hotel, lines, nights, currency),
                "ArrivalDate", dateTime(arrival), "Nights", nights, "NoOfRooms", lines.size(),
                "Rooms", rooms, "BookableOnline", Boolean.TRUE, "LCode", "L" + hotel.get("id") + "-" + id));
    }

    /**
     * Checks booker, card token and rooms (and the hotel-currency cost when sent), stores the
     * booking and answers with its reference.
     */
    private void book(Call call) throws IOException {
        Map<String, Object> body = call.json();
        Map<String, Object> hotel = store.openHotel(str(body.get("HotelId")));
        Map<String, Object> booker = map(body.get("Booker"));
        if (booker == null || blank(booker.get("Email")) || blank(booker.get("FirstName"))
                || blank(booker.get("Surname"))) {
            throw new ApiError(400, 3002, "Booker needs Email, FirstName and Surname");
        }
        Map<String, Object> payment = map(body.get("PaymentDetails"));
        Map<String, Object> token = payment == null ? null : store.cardTokens.get(str(payment.get("TokenisedCardNumber")));
        if (token == null || !token.get("token_cvv").equals(payment.get("TokenisedSecurityCode"))) {
            throw new ApiError(402, 3003, "Card token not recognised");
        }
        if (!SearchApi.ids(hotel.get("cards")).contains(num(payment.get("CardTypeId")))) {
            throw new ApiError(402, 3003, "Card type not accepted by this hotel");
        }
        if (blank(payment.get("CardHolderName"))) {
            throw new ApiError(400, 3002, "CardHolderName is required");
        }
        List<Map<String, Object>> requested = list(body.get("Rooms"));
        LocalDate arrival = Store.date(str(body.get("ArrivalDate")), "ArrivalDate");
        Map<String, Object> stay = requested.isEmpty() ? null : map(requested.get(0).get("StayDetails"));
        int nights = stay == null ? 0 : num(stay.get("Nights"));
        List<Map<String, Object>> lines = store.checkRooms(hotel, requested, arrival, nights);
        String currency = store.userCurrency(str(body.get("CurrencyIso")));
        for (int i = 0; i < lines.size(); i++) {
            Map<String, Object> cost = map(requested.get(i).get("CostToStayInHotelCurrency"));
            if (cost != null && cost.get("Amount") != null
                    && dec(cost.get("Amount")).compareTo(roomTotal(hotel, lines.get(i), nights)) != 0) {
                throw new ApiError(409, 3005, "The price of room " + lines.get(i).get("id") + " has changed");
            }
        }

        Map<String, Object> card = obj("type", num(payment.get("CardTypeId")), "holder", payment.get("CardHolderName"),
                "token", payment.get("TokenisedCardNumber"), "last4", token.get("last4"),
                "expiry", payment.get("EndMonth") + "/" + payment.get("EndYear"));
        Map<String, Object> booking = store.newBooking(hotel, arrival, nights, currency, lines, booker, card);
        booking.put("stay_type", body.get("StayType"));
        booking.put("guests", requested);
        store.bookings.add(booking);

        List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> line : lines) {
            Map<String, Object> room = store.room(hotel, num(line.get("id")));
            rooms.add(obj("RoomId", room.get("id"), "RoomType", room.get("type"),
                    "TotalRoomPrice", obj("Amount", roomTotal(hotel, line, nights), "CurrencyIso", hotel.get("currency"))));
        }
        call.json(200, obj("Booking", obj("Id", booking.get("id"), "Reference", booking.get("reference"),
                "ArrivalDate", dateTime(arrival), "HotelName", hotel.get("name"), "HotelAddress", hotel.get("address"),
                "NoOfNights", nights, "NoOfRooms", lines.size(), "Rooms", rooms,
                "PriceBreakdown", total(hotel, lines, nights, currency))));
    }

    /** The session's account's bookings: upcoming by arrival, then past ones newest first. */
    private void bookingList(Call call) throws IOException {
        Map<String, Object> account = store.sessionAccount(call, null);
        String email = str(account.get("email")).toLowerCase();
        int page = call.intQuery("Page", 1);
        int pageSize = call.intQuery("PageSize", 50);
        if (page < 1 || pageSize < 1) {
            throw new ApiError(400, 400, "Bad Page or PageSize");
        }
        final LocalDate today = LocalDate.now();
        List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
        int future = 0;
        for (Map<String, Object> booking : store.bookings) {
            if (email.equals(booking.get("email"))) {
                own.add(booking);
                if (!((LocalDate) booking.get("arrival")).isBefore(today)) {
                    future++;
                }
            }
        }
        Collections.sort(own, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                LocalDate x = (LocalDate) a.get("arrival");
                LocalDate y = (LocalDate) b.get("arrival");
                boolean xPast = x.isBefore(today);
                boolean yPast = y.isBefore(today);
                if (xPast != yPast) {
                    return xPast ? 1 : -1;
                }
                return xPast ? y.compareTo(x) : x.compareTo(y);
            }
        });
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (int i = (page - 1) * pageSize; i < Math.min(own.size(), page * pageSize); i++) {
            result.add(listItem(own.get(i)));
        }
        call.json(200, obj("Bookings", result, "FutureCount", future, "PastCount", own.size() - future,
                "Pages", Math.max(1, (own.size() + pageSize - 1) / pageSize), "TotalCount", own.size()));
    }

    private Map<String, Object> listItem(Map<String, Object> booking) {
        Map<String, Object> hotel = store.hotel(num(booking.get("hotel")));
        int nights = num(booking.get("nights"));
        List<Map<String, Object>> lines = list(booking.get("rooms"));
        List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> line : lines) {
            Map<String, Object> room = store.room(hotel, num(line.get("id")));
            rooms.add(obj("TotalNights", nights, "Breakfast", room.get("breakfast_included"),
                    "Adults", line.get("adults"), "Children", line.get("children"), "RoomType", room.get("type"),
                    "TotalPrice", obj("Amount", roomTotal(hotel, line, nights), "CurrencyIso", hotel.get("currency"))));
        }
        return obj("Cancelled", booking.get("cancelled"), "ArrivalDate", dateTime((LocalDate) booking.get("arrival")),
                "HotelAddress", hotel.get("address"), "HotelCity", store.city(num(hotel.get("city"))).get("name"),
                "HotelId", hotel.get("id"), "HotelName", hotel.get("name"), "HotelPostcode", hotel.get("postcode"),
                "NoOfRooms", lines.size(), "Reference", booking.get("reference"),
                "PriceBreakdown", total(hotel, lines, nights, str(booking.get("currency"))),
                "geopoint", obj("long", hotel.get("long"), "lat", hotel.get("lat")),
                "Rooms", rooms);
    }

    /** One room's total (with tax and service charge) for the stay, in the hotel's currency. */
    private BigDecimal roomTotal(Map<String, Object> hotel, Map<String, Object> line, int nights) {
        BigDecimal[] cost = Store.stayCost(store.room(hotel, num(line.get("id"))), nights);
        return Store.hotelTotal(store.priceBreakdown(hotel, cost[0], cost[1], str(hotel.get("currency"))));
    }

    /** The PriceBreakdown of all rooms together. */
    private Map<String, Object> total(Map<String, Object> hotel, List<Map<String, Object>> lines, int nights,
            String currency) {
        BigDecimal base = BigDecimal.ZERO;
        BigDecimal full = BigDecimal.ZERO;
        for (Map<String, Object> line : lines) {
            BigDecimal[] cost = Store.stayCost(store.room(hotel, num(line.get("id"))), nights);
            base = base.add(cost[0]);
            full = full.add(cost[1]);
        }
        return store.priceBreakdown(hotel, base, full, currency);
    }

    private static boolean blank(Object value) {
        return value == null || value.toString().trim().length() == 0;
    }
}
