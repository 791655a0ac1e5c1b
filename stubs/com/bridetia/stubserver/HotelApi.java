/*
 * Stand-in for the app's backend (see StubServer): hotel details, rooms, room details, reviews
 * and the cards a hotel takes.
 */
package com.bridetia.stubserver;

import static com.bridetia.stubserver.Store.dateTime;
import static com.bridetia.stubserver.Store.list;
import static com.bridetia.stubserver.Store.map;
import static com.bridetia.stubserver.Store.num;
import static com.bridetia.stubserver.Store.obj;
import static com.bridetia.stubserver.Store.str;

import com.bridetia.stubserver.StubServer.ApiError;
import com.bridetia.stubserver.StubServer.Call;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths (under /api/hotels/{id}): "" (details), rooms?d=&n=&o=&cur=, rooms/{roomId},
 * reviews/summary, reviews?p=&ps= (X-PageCount header), cards?AdvancePurchase=.
 */
final class HotelApi implements StubServer.Group {
    static final String[] SCORES = { "customer_service", "cleanliness", "room_quality", "value", "food_quality",
            "family" };

    private final Store store;

    HotelApi(Store store) {
        this.store = store;
    }

    @Override
    public boolean serve(Call call) throws IOException {
        if (call.path.size() < 3 || !call.method.equals("GET") || !call.seg(0).equals("api")
                || !call.seg(1).equals("hotels")) {
            return false;
        }
        Map<String, Object> hotel = store.openHotel(call.seg(2));
        if (call.is("GET", "api", "hotels", "*")) {
            call.json(200, details(hotel));
        } else if (call.is("GET", "api", "hotels", "*", "rooms")) {
            call.json(200, obj("rooms", rooms(hotel, call)));
        } else if (call.is("GET", "api", "hotels", "*", "rooms", "*")) {
            Map<String, Object> room = store.room(hotel, Store.parseInt(call.seg(4), "room id"));
            if (room == null) {
                throw new ApiError(404, 404, "Room not found: " + call.seg(4));
            }
            List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
            Map<String, Object> facilities = map(room.get("facilities"));
            if (facilities != null) {
                for (Map.Entry<String, Object> group : facilities.entrySet()) {
                    groups.add(obj(group.getKey(), group.getValue()));
                }
            }
            call.json(200, obj("facilities", groups, "notes", room.get("notes")));
        } else if (call.is("GET", "api", "hotels", "*", "reviews", "summary")) {
            Map<String, Object> summary = reviewSummary(hotel);
            call.json(200, obj("counts", obj("total", summary.get("count")),
                    "percentages", obj("recommend", summary.get("recommend")),
                    "statistics", obj("overall", summary.get("overall")),
                    "scores", summary.get("scores")));
        } else if (call.is("GET", "api", "hotels", "*", "reviews")) {
            reviewPage(hotel, call);
        } else if (call.is("GET", "api", "hotels", "*", "cards")) {
            boolean advancePurchase = "true".equals(call.q("AdvancePurchase"));
            List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
            for (Object id : list(hotel.get("cards"))) {
                Map<String, Object> card = Store.byId(store.cards, num(id));
                if (card != null && (!advancePurchase || Boolean.TRUE.equals(card.get("advance_purchase")))) {
                    cards.add(obj("Id", card.get("id"), "Name", card.get("name"),
                            "ServiceCharge", card.get("service_charge"), "cvcDigits", card.get("cvc_digits"),
                            "startDate", card.get("start_date"), "issueNumber", card.get("issue_number")));
                }
            }
            call.json(200, obj("CreditCards", cards));
        } else {
            return false;
        }
        return true;
    }

    private Map<String, Object> details(Map<String, Object> hotel) {
        List<Map<String, Object>> gallery = new ArrayList<Map<String, Object>>();
        for (int i = 1; i <= num(hotel.get("images")); i++) {
            gallery.add(obj("url", store.imageUrl(hotel, i)));
        }
        Map<String, Object> summary = reviewSummary(hotel);
        Map<String, Object> cityTax = map(hotel.get("city_tax"));
        return obj("name", hotel.get("name"),
                "description", hotel.get("description"),
                "important_info", hotel.get("important_info"),
                "star_rating", obj("number", hotel.get("stars")),
                "facilities", hotel.get("facilities"),
                "max_child_age", hotel.get("max_child_age"),
                "location", obj("lat", hotel.get("lat"), "long", hotel.get("long"),
                        "address_line", hotel.get("address"),
                        "city", store.city(num(hotel.get("city"))).get("name"),
                        "postcode", hotel.get("postcode")),
                "images", obj("gallery", gallery),
                "review_summary", obj("overall", summary.get("overall"), "count", summary.get("count"),
                        "spotlight", summary.get("spotlight")),
                "check_in_out", obj("check_in", hotel.get("check_in"), "check_out", hotel.get("check_out")),
                "city_tax_info", cityTax == null ? null : cityTax.get("info"),
                "city_tax_detail", cityTax == null ? null : obj("opted_in", cityTax.get("opted_in"),
                        "amount", cityTax.get("amount"), "basis", cityTax.get("basis"),
                        "currency_code", cityTax.get("currency_code"),
                        "currency_symbol", cityTax.get("currency_symbol")));
    }

    /** Every room with its price for the stay and what is left for those dates. */
    private List<Map<String, Object>> rooms(Map<String, Object> hotel, Call call) {
        Criteria criteria = new Criteria(call);
        String currency = store.userCurrency(call.q("cur"));
        List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> room : list(hotel.get("rooms"))) {
            BigDecimal[] cost = Store.stayCost(room, criteria.nights);
            int remaining = store.remaining(room, criteria.arrival, criteria.nights);
            Map<String, Object> offer = map(room.get("offer"));
            Map<String, Object> cug = offer == null ? null : map(offer.get("closed_user_group"));
            rooms.add(obj("id", room.get("id"), "type", room.get("type"),
                    "roomcode", room.get("roomcode"), "ratecode", room.get("ratecode"),
                    "sleeps", obj("adults", room.get("adults"), "children", room.get("children")),
                    "status", remaining > 0 ? "available" : "sold_out",
                    "cancellation_type", room.get("cancellation_type"),
                    "cancellation_policy", room.get("cancellation_policy"),
                    "advanced_purchase", room.get("advanced_purchase"),
                    "min_stay", room.get("min_stay"),
                    "breakfast_included", room.get("breakfast_included"),
                    "rackrate", room.get("rack_rate"),
                    "remaining", remaining,
                    "PriceBreakdown", store.priceBreakdown(hotel, cost[0], cost[1], currency),
                    "offer", offer == null ? null : obj("id", offer.get("id"), "title", offer.get("title"),
                            "desc", offer.get("desc"),
                            "closed_user_group", cug == null ? null : obj("id", cug.get("id"), "name", cug.get("name")))));
        }
        return rooms;
    }

    private void reviewPage(Map<String, Object> hotel, Call call) throws IOException {
        int page = call.intQuery("p", 1);
        int pageSize = call.intQuery("ps", 50);
        if (page < 1 || pageSize < 1) {
            throw new ApiError(400, 400, "Bad page or page size");
        }
        List<Map<String, Object>> reviews = newestFirst(hotel);
        int pages = Math.max(1, (reviews.size() + pageSize - 1) / pageSize);
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (int i = (page - 1) * pageSize; i < Math.min(reviews.size(), page * pageSize); i++) {
            Map<String, Object> review = reviews.get(i);
            result.add(obj("date", dateTime(LocalDate.parse(str(review.get("date")))), "title", review.get("title"),
                    "text", review.get("text"), "ratings", obj("overall", review.get("overall")),
                    "by", review.get("by"), "from", review.get("from")));
        }
        call.json(200, obj("reviews", result), "X-PageCount", String.valueOf(pages));
    }

    private static List<Map<String, Object>> newestFirst(Map<String, Object> hotel) {
        List<Map<String, Object>> reviews = new ArrayList<Map<String, Object>>(list(hotel.get("reviews")));
        Collections.sort(reviews, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return str(b.get("date")).compareTo(str(a.get("date")));
            }
        });
        return reviews;
    }

    /**
     * From the hotel's reviews (each rated 1 to 5): overall as a percentage, count, the share
     * rating 4 or 5 as recommend, per-category percentages, and the newest 4-or-5 review as spotlight.
     */
    static Map<String, Object> reviewSummary(Map<String, Object> hotel) {
        List<Map<String, Object>> reviews = newestFirst(hotel);
        int count = reviews.size();
        int total = 0;
        int recommend = 0;
        Map<String, Object> spotlight = null;
        Map<String, int[]> scores = new LinkedHashMap<String, int[]>();
        for (Map<String, Object> review : reviews) {
            int overall = num(review.get("overall"));
            total += overall;
            if (overall >= 4) {
                recommend++;
                if (spotlight == null) {
                    spotlight = obj("date", dateTime(LocalDate.parse(str(review.get("date")))),
                            "text", review.get("text"));
                }
            }
            Map<String, Object> reviewScores = map(review.get("scores"));
            for (String name : SCORES) {
                if (reviewScores != null && reviewScores.get(name) != null) {
                    int[] sum = scores.get(name);
                    if (sum == null) {
                        scores.put(name, sum = new int[2]);
                    }
                    sum[0] += num(reviewScores.get(name));
                    sum[1]++;
                }
            }
        }
        Map<String, Object> scorePercentages = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, int[]> score : scores.entrySet()) {
            scorePercentages.put(score.getKey(), score.getValue()[0] * 20 / score.getValue()[1]);
        }
        return obj("overall", count == 0 ? BigDecimal.ZERO : percentage(total * 20, count),
                "count", count,
                "recommend", count == 0 ? BigDecimal.ZERO : percentage(recommend * 100, count),
                "scores", scorePercentages,
                "spotlight", spotlight);
    }

    private static BigDecimal percentage(int numerator, int count) {
        return BigDecimal.valueOf(numerator).divide(BigDecimal.valueOf(count), 1, RoundingMode.HALF_UP);
    }

    /** Stay criteria from the d (yyyy-MM-dd), n and o (adults-children) query parameters. */
    static final class Criteria {
        final LocalDate arrival;
        final int nights;
        final int adults;
        final int children;

        Criteria(Call call) {
            arrival = call.q("d") == null ? LocalDate.now() : Store.date(call.q("d"), "date");
            nights = call.intQuery("n", 1);
            String occupancy = call.q("o") == null ? "2-0" : call.q("o");
            String[] parts = occupancy.split("-");
            adults = Store.parseInt(parts[0], "occupancy");
            children = parts.length > 1 ? Store.parseInt(parts[1], "occupancy") : 0;
            if (nights < 1 || adults < 1 || children < 0) {
                throw new ApiError(400, 400, "Bad nights or occupancy");
            }
        }
    }
}
