/*
 * Stand-in for the app's backend (see StubServer): the data it serves, read from data.json, and
 * the state it keeps while running (accounts, sessions, favourites, bookings, card tokens, events).
 */
package com.bridetia.stubserver;

import com.bridetia.stubserver.StubServer.ApiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Hotels, places, cards and currencies come from the data file; accounts and bookings start from
 * it and change as requests arrive. Nothing is written back to the file.
 */
final class Store {
    static final String DATA_PATH = "stubs/com/bridetia/stubserver/data.json";
    static String dataSource;

    final Map<String, Object> data;
    final List<Map<String, Object>> cities;
    final List<Map<String, Object>> areas;
    final List<Map<String, Object>> keywords;
    final List<Map<String, Object>> hotels;
    final List<Map<String, Object>> cards;
    final Map<String, Object> rates;

    /** Accounts by lower-case email. Each holds password, active, name, addresses, contact_details, favourites. */
    final Map<String, Map<String, Object>> accounts = new LinkedHashMap<String, Map<String, Object>>();
    /** Session id to lower-case email. */
    final Map<String, String> sessions = new HashMap<String, String>();
    final List<Map<String, Object>> bookings = new ArrayList<Map<String, Object>>();
    /** Card gateway session id to the time it was issued. */
    final Map<String, Long> paymentSessions = new HashMap<String, Long>();
    /** token_pan to {token_cvv, last4}. */
    final Map<String, Map<String, Object>> cardTokens = new HashMap<String, Map<String, Object>>();
    /** What the Intilery endpoints received, for the tests to read back. */
    final List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> deviceRegistrations = new ArrayList<Map<String, Object>>();
    private int nextId = 1000;

    Store(Map<String, Object> data) {
        this.data = data;
        cities = list(data.get("cities"));
        areas = list(data.get("areas"));
        keywords = list(data.get("keywords"));
        hotels = list(data.get("hotels"));
        cards = list(data.get("cards"));
        rates = map(data.get("currency_rates"));
        for (Map<String, Object> account : list(data.get("accounts"))) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>(account);
            List<Object> favourites = new ArrayList<Object>();
            for (Object id : (List<?>) account.get("favourites")) {
                favourites.add(num(id));
            }
            copy.put("favourites", favourites);
            accounts.put(str(account.get("email")).toLowerCase(), copy);
        }
        LocalDate today = LocalDate.now();
        for (Map<String, Object> seed : list(data.get("bookings"))) {
            Map<String, Object> hotel = hotel(num(seed.get("hotel")));
            LocalDate arrival = today.plusDays(num(seed.get("arrival_offset_days")));
            Map<String, Object> booking = newBooking(hotel, arrival, num(seed.get("nights")),
                    str(seed.get("currency")), list(seed.get("rooms")), map(seed.get("booker")), null);
            booking.put("reference", str(seed.get("reference")));
            booking.put("cancelled", Boolean.TRUE.equals(seed.get("cancelled")));
            bookings.add(booking);
        }
    }

    /** Reads data.json from the class path, or from the stubs folder under the working directory. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> loadData() throws IOException {
        byte[] bytes = null;
        InputStream in = Store.class.getResourceAsStream("data.json");
        if (in != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            bytes = out.toByteArray();
            dataSource = "class path";
        } else {
            File file = new File(System.getProperty("stubserver.data", DATA_PATH));
            bytes = Files.readAllBytes(file.toPath());
            dataSource = file.getAbsolutePath();
        }
        return (Map<String, Object>) Json.parse(new String(bytes, StandardCharsets.UTF_8));
    }

    synchronized int nextId() {
        return ++nextId;
    }

    // ---- lookups

    Map<String, Object> hotel(int id) {
        for (Map<String, Object> hotel : hotels) {
            if (num(hotel.get("id")) == id) {
                return hotel;
            }
        }
        return null;
    }

    /** An open hotel, or a 404 error. */
    Map<String, Object> openHotel(String id) {
        Map<String, Object> hotel = hotel(parseInt(id, "hotel id"));
        if (hotel == null || Boolean.TRUE.equals(hotel.get("closed"))) {
            throw new ApiError(404, 404, "Hotel not found: " + id);
        }
        return hotel;
    }

    Map<String, Object> room(Map<String, Object> hotel, int roomId) {
        for (Map<String, Object> room : list(hotel.get("rooms"))) {
            if (num(room.get("id")) == roomId) {
                return room;
            }
        }
        return null;
    }

    Map<String, Object> city(int id) {
        return byId(cities, id);
    }

    Map<String, Object> area(int id) {
        return byId(areas, id);
    }

    static Map<String, Object> byId(List<Map<String, Object>> items, int id) {
        for (Map<String, Object> item : items) {
            if (num(item.get("id")) == id) {
                return item;
            }
        }
        return null;
    }

    String imageUrl(Map<String, Object> hotel, int index) {
        return StubServer.BASE_URL + "/images/hotels/" + num(hotel.get("id")) + "/" + index + ".png";
    }

    // ---- accounts and sessions

    String newSession(String email) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, email.toLowerCase());
        return id;
    }

    /** The account whose session the TLRG-SID header carries; it must be the account named in the path. */
    Map<String, Object> sessionAccount(StubServer.Call call, String email) {
        String sid = call.header("TLRG-SID");
        String owner = sid == null ? null : sessions.get(sid);
        if (owner == null) {
            throw new ApiError(401, 401, "Missing or unknown session");
        }
        if (email != null && !owner.equalsIgnoreCase(email)) {
            throw new ApiError(403, 403, "Session belongs to another account");
        }
        return accounts.get(owner);
    }

    // ---- prices and availability

    String userCurrency(String code) {
        return code != null && rates.containsKey(code) ? code : "USD";
    }

    BigDecimal convert(BigDecimal amount, String from, String to) {
        if (from.equals(to)) {
            return amount.setScale(2, RoundingMode.HALF_UP);
        }
        BigDecimal usd = amount.divide(dec(rates.get(from)), 10, RoundingMode.HALF_UP);
        return usd.multiply(dec(rates.get(to))).setScale(2, RoundingMode.HALF_UP);
    }

    /** Base price and price before discount of one room for the stay, in the hotel's currency. */
    static BigDecimal[] stayCost(Map<String, Object> room, int nights) {
        BigDecimal rate = dec(room.get("rate"));
        BigDecimal full = rate.multiply(BigDecimal.valueOf(nights));
        Map<String, Object> offer = map(room.get("offer"));
        BigDecimal base = full;
        if (offer != null && offer.get("discount") != null) {
            BigDecimal keep = BigDecimal.valueOf(100).subtract(dec(offer.get("discount")));
            base = full.multiply(keep).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        }
        return new BigDecimal[] { base.setScale(2, RoundingMode.HALF_UP), full.setScale(2, RoundingMode.HALF_UP) };
    }

    /**
     * A PriceBreakdown for the given base and undiscounted base (hotel currency), with the hotel's
     * tax and service charge, in the user's and the hotel's currency.
     */
    Map<String, Object> priceBreakdown(Map<String, Object> hotel, BigDecimal base, BigDecimal full, String userCurrency) {
        String hotelCurrency = str(hotel.get("currency"));
        BigDecimal tax = dec(hotel.get("tax_percentage"));
        BigDecimal service = dec(hotel.get("service_charge_percentage"));
        BigDecimal discount = full.signum() == 0 ? BigDecimal.ZERO
                : BigDecimal.valueOf(100).subtract(base.multiply(BigDecimal.valueOf(100)).divide(full, 2, RoundingMode.HALF_UP));
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("DiscountPercentage", discount);
        result.put("TaxPercentage", tax);
        result.put("ServiceChargePercentage", service);
        result.put("PriceInUserCurrency", price(convert(base, hotelCurrency, userCurrency),
                convert(full, hotelCurrency, userCurrency), tax, service, userCurrency));
        result.put("PriceInHotelCurrency", price(base, full, tax, service, hotelCurrency));
        return result;
    }

    private static Map<String, Object> price(BigDecimal base, BigDecimal full, BigDecimal tax, BigDecimal service,
            String currency) {
        BigDecimal taxAmount = percent(base, tax);
        BigDecimal serviceAmount = percent(base, service);
        Map<String, Object> price = new LinkedHashMap<String, Object>();
        price.put("BasePrice", base.setScale(2, RoundingMode.HALF_UP));
        price.put("Currency", currency);
        price.put("NonDiscountedBasePrice", full.setScale(2, RoundingMode.HALF_UP));
        price.put("NonDiscountedTotal", full.add(percent(full, tax)).add(percent(full, service)));
        price.put("ServiceCharge", serviceAmount);
        price.put("Tax", taxAmount);
        price.put("Total", base.add(taxAmount).add(serviceAmount).setScale(2, RoundingMode.HALF_UP));
        return price;
    }

    private static BigDecimal percent(BigDecimal amount, BigDecimal percentage) {
        return amount.multiply(percentage).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    /** The PriceBreakdown total in the user's currency. */
    static BigDecimal userTotal(Map<String, Object> breakdown) {
        return dec(map(breakdown.get("PriceInUserCurrency")).get("Total"));
    }

    static BigDecimal hotelTotal(Map<String, Object> breakdown) {
        return dec(map(breakdown.get("PriceInHotelCurrency")).get("Total"));
    }

    static boolean fits(Map<String, Object> room, int adults, int children) {
        int sleepsAdults = num(room.get("adults"));
        int sleepsChildren = num(room.get("children"));
        return sleepsAdults >= adults && (sleepsChildren >= children || sleepsAdults - adults >= children);
    }

    /** Units of the room still free on every night of the stay, after the bookings held. */
    int remaining(Map<String, Object> room, LocalDate arrival, int nights) {
        int roomId = num(room.get("id"));
        int mostBooked = 0;
        for (int night = 0; night < nights; night++) {
            LocalDate date = arrival.plusDays(night);
            int booked = 0;
            for (Map<String, Object> booking : bookings) {
                LocalDate from = (LocalDate) booking.get("arrival");
                if (Boolean.TRUE.equals(booking.get("cancelled")) || date.isBefore(from)
                        || !date.isBefore(from.plusDays(num(booking.get("nights"))))) {
                    continue;
                }
                for (Map<String, Object> booked1 : list(booking.get("rooms"))) {
                    if (num(booked1.get("id")) == roomId) {
                        booked++;
                    }
                }
            }
            mostBooked = Math.max(mostBooked, booked);
        }
        return Math.max(0, num(room.get("count")) - mostBooked);
    }

    /**
     * Checks a list of requested rooms ({Id, RoomCode?, RateCode?, SpecialOfferId?, Occupancy})
     * against the hotel, the stay and what is left, and returns {room, adults, children} for each.
     */
    List<Map<String, Object>> checkRooms(Map<String, Object> hotel, List<Map<String, Object>> requested,
            LocalDate arrival, int nights) {
        if (requested == null || requested.isEmpty()) {
            throw new ApiError(400, 3002, "No rooms requested");
        }
        if (nights < 1) {
            throw new ApiError(400, 3002, "Nights must be at least 1");
        }
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        for (Map<String, Object> item : requested) {
            Map<String, Object> room = room(hotel, num(item.get("Id")));
            if (room == null) {
                throw new ApiError(404, 3001, "Room not found: " + item.get("Id"));
            }
            Map<String, Object> offer = map(room.get("offer"));
            if ((item.get("RoomCode") != null && !item.get("RoomCode").equals(room.get("roomcode")))
                    || (item.get("RateCode") != null && !item.get("RateCode").equals(room.get("ratecode")))
                    || (item.get("SpecialOfferId") != null
                    && (offer == null || num(offer.get("id")) != num(item.get("SpecialOfferId"))))) {
                throw new ApiError(409, 3001, "Rate no longer offered for room " + room.get("id"));
            }
            Map<String, Object> occupancy = map(item.get("Occupancy"));
            int adults = occupancy == null ? 0 : num(occupancy.get("Adults"));
            int children = occupancy == null ? 0 : num(occupancy.get("Children"));
            if (adults < 1 || !fits(room, adults, children)) {
                throw new ApiError(400, 3004, "Occupancy " + adults + "-" + children + " does not fit room " + room.get("id"));
            }
            if (nights < num(room.get("min_stay"))) {
                throw new ApiError(400, 3004, "Room " + room.get("id") + " needs at least " + room.get("min_stay") + " nights");
            }
            int id = num(room.get("id"));
            int count = counts.containsKey(id) ? counts.get(id) + 1 : 1;
            counts.put(id, count);
            if (count > remaining(room, arrival, nights)) {
                throw new ApiError(409, 3001, "Not enough rooms left of " + room.get("type"));
            }
            Map<String, Object> line = new LinkedHashMap<String, Object>();
            line.put("id", id);
            line.put("adults", adults);
            line.put("children", children);
            result.add(line);
        }
        return result;
    }

    /** A booking record; rooms are {id, adults, children}. */
    Map<String, Object> newBooking(Map<String, Object> hotel, LocalDate arrival, int nights, String currency,
            List<Map<String, Object>> rooms, Map<String, Object> booker, Map<String, Object> card) {
        Map<String, Object> booking = new LinkedHashMap<String, Object>();
        int id = nextId();
        booking.put("id", id);
        booking.put("reference", "BT" + (100000 + id));
        booking.put("email", str(booker.get("Email")).toLowerCase());
        booking.put("hotel", num(hotel.get("id")));
        booking.put("arrival", arrival);
        booking.put("nights", nights);
        booking.put("currency", userCurrency(currency));
        booking.put("rooms", rooms);
        booking.put("booker", booker);
        booking.put("card", card);
        booking.put("cancelled", Boolean.FALSE);
        return booking;
    }

    // ---- value helpers

    static LocalDate date(String text, String what) {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new ApiError(400, 400, "Bad " + what + ": " + text);
        }
    }

    static String dateTime(LocalDate date) {
        return date + "T00:00:00.000+0000";
    }

    static int parseInt(String text, String what) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            throw new ApiError(400, 400, "Bad " + what + ": " + text);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object value) {
        return value instanceof List ? (List<Map<String, Object>>) value : new ArrayList<Map<String, Object>>();
    }

    static int num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            return parseInt((String) value, "number");
        }
        return 0;
    }

    static BigDecimal dec(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number || value instanceof String) {
            return new BigDecimal(value.toString());
        }
        return BigDecimal.ZERO;
    }

    static String str(Object value) {
        return value == null ? null : value.toString();
    }

    /** Builds a JSON object from name/value pairs; null values are left out. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                result.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return result;
    }
}
