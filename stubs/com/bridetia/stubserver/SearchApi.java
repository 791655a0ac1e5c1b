/*
 * Stand-in for the app's backend (see StubServer): autocomplete and hotel search.
 */
package com.bridetia.stubserver;

import static com.bridetia.stubserver.Store.dec;
import static com.bridetia.stubserver.Store.list;
import static com.bridetia.stubserver.Store.num;
import static com.bridetia.stubserver.Store.obj;
import static com.bridetia.stubserver.Store.str;

import com.bridetia.stubserver.StubServer.ApiError;
import com.bridetia.stubserver.StubServer.Call;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Paths (under /api): autocomplete/{text}?ps=, search/text/{text}, search/keyword/{id},
 * search/area/{id} (a city or an area), search/location/{lat}/{lng}; searches take
 * d, n, o, p, ps, cur, star, minprice, maxprice, fac, accomTypes, s and sd.
 */
final class SearchApi implements StubServer.Group {
    private final Store store;

    SearchApi(Store store) {
        this.store = store;
    }

    @Override
    public boolean serve(Call call) throws IOException {
        if (call.is("GET", "api", "autocomplete", "*")) {
            call.json(200, obj("results", autocomplete(call.seg(2), call.intQuery("ps", 5))));
        } else if (call.is("GET", "api", "search", "text", "*")) {
            String text = call.seg(3).trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> hotel : store.hotels) {
                for (String name : names(hotel)) {
                    if (text.length() > 0 && name.toLowerCase(Locale.ROOT).contains(text)) {
                        found.add(hotel);
                        break;
                    }
                }
            }
            search(call, found, null);
        } else if (call.is("GET", "api", "search", "keyword", "*")) {
            int id = Store.parseInt(call.seg(3), "keyword id");
            if (Store.byId(store.keywords, id) == null) {
                throw new ApiError(404, 404, "Keyword not found: " + id);
            }
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> hotel : store.hotels) {
                if (ids(hotel.get("keywords")).contains(id)) {
                    found.add(hotel);
                }
            }
            search(call, found, null);
        } else if (call.is("GET", "api", "search", "area", "*")) {
            int id = Store.parseInt(call.seg(3), "area id");
            boolean city = store.city(id) != null;
            if (!city && store.area(id) == null) {
                throw new ApiError(404, 404, "Area not found: " + id);
            }
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> hotel : store.hotels) {
                if (num(hotel.get(city ? "city" : "area")) == id) {
                    found.add(hotel);
                }
            }
            search(call, found, null);
        } else if (call.is("GET", "api", "search", "location", "*", "*")) {
            double[] point = { coordinate(call.seg(3)), coordinate(call.seg(4)) };
            search(call, new ArrayList<Map<String, Object>>(store.hotels), point);
        } else {
            return false;
        }
        return true;
    }

    /** Names a hotel is found by: its own, its city's, its area's and its keywords'. */
    private List<String> names(Map<String, Object> hotel) {
        List<String> names = new ArrayList<String>();
        names.add(str(hotel.get("name")));
        names.add(str(store.city(num(hotel.get("city"))).get("name")));
        names.add(str(store.area(num(hotel.get("area"))).get("name")));
        for (Integer id : ids(hotel.get("keywords"))) {
            names.add(str(Store.byId(store.keywords, id).get("name")));
        }
        return names;
    }

    /**
     * Cities and areas (type region), keywords and hotels whose name starts with, has a word
     * starting with, or contains the text, in that order.
     */
    private List<Map<String, Object>> autocomplete(String text, int max) {
        final String typed = text.trim().toLowerCase(Locale.ROOT);
        List<Object[]> matches = new ArrayList<Object[]>();
        if (typed.length() > 0) {
            int order = 0;
            for (Map<String, Object> city : store.cities) {
                add(matches, typed, order++, str(city.get("name")), obj("id", city.get("id"), "type", "region",
                        "text", city.get("name"), "hotel_count", count("city", num(city.get("id")))));
            }
            for (Map<String, Object> area : store.areas) {
                String cityName = str(store.city(num(area.get("city"))).get("name"));
                add(matches, typed, order++, str(area.get("name")), obj("id", area.get("id"), "type", "region",
                        "text", area.get("name") + ", " + cityName, "hotel_count", count("area", num(area.get("id")))));
            }
            for (Map<String, Object> keyword : store.keywords) {
                add(matches, typed, order++, str(keyword.get("name")), obj("id", keyword.get("id"), "type", "keyword",
                        "text", keyword.get("name"), "hotel_count", count("keywords", num(keyword.get("id")))));
            }
            for (Map<String, Object> hotel : store.hotels) {
                if (!Boolean.TRUE.equals(hotel.get("closed"))) {
                    add(matches, typed, order++, str(hotel.get("name")),
                            obj("id", hotel.get("id"), "type", "hotel", "text", hotel.get("name")));
                }
            }
        }
        Collections.sort(matches, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                int rank = (Integer) a[0] - (Integer) b[0];
                return rank != 0 ? rank : (Integer) a[1] - (Integer) b[1];
            }
        });
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < Math.min(max, matches.size()); i++) {
            results.add(Store.map(matches.get(i)[2]));
        }
        return results;
    }

    private static void add(List<Object[]> matches, String typed, int order, String name, Map<String, Object> suggestion) {
        String lower = name.toLowerCase(Locale.ROOT);
        int rank;
        if (lower.startsWith(typed)) {
            rank = 0;
        } else if (lower.contains(" " + typed)) {
            rank = 1;
        } else if (lower.contains(typed)) {
            rank = 2;
        } else {
            return;
        }
        matches.add(new Object[] { rank, order, suggestion });
    }

    /** Open hotels whose field (city, area or the keywords list) holds the id. */
    private int count(String field, int id) {
        int count = 0;
        for (Map<String, Object> hotel : store.hotels) {
            if (!Boolean.TRUE.equals(hotel.get("closed"))
                    && (field.equals("keywords") ? ids(hotel.get(field)).contains(id) : num(hotel.get(field)) == id)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Prices each open hotel from its cheapest free room that fits the stay (none: full), keeps
     * those within the radius of a location search and matching the filters, reports the price
     * range before the price filter, then applies it, sorts and cuts the page.
     */
    private void search(Call call, List<Map<String, Object>> candidates, double[] point) throws IOException {
        HotelApi.Criteria criteria = new HotelApi.Criteria(call);
        String currency = store.userCurrency(call.q("cur"));
        int page = call.intQuery("p", 1);
        int pageSize = call.intQuery("ps", 50);
        if (page < 1 || pageSize < 1) {
            throw new ApiError(400, 400, "Bad page or page size");
        }
        Set<Integer> stars = numbers(call.q("star"));
        Set<Integer> facilities = numbers(call.q("fac"));
        Set<Integer> types = numbers(call.q("accomTypes"));
        int radius = num(store.data.get("search_radius_km"));

        List<Hit> hits = new ArrayList<Hit>();
        for (Map<String, Object> hotel : candidates) {
            if (Boolean.TRUE.equals(hotel.get("closed"))
                    || (!stars.isEmpty() && !stars.contains(num(hotel.get("stars"))))
                    || !ids(hotel.get("facilities")).containsAll(facilities)
                    || (!types.isEmpty() && !types.contains(num(hotel.get("accommodation_type"))))) {
                continue;
            }
            Hit hit = new Hit(hotel);
            if (point != null) {
                hit.km = distanceKm(point[0], point[1], dec(hotel.get("lat")).doubleValue(),
                        dec(hotel.get("long")).doubleValue());
                if (hit.km > radius) {
                    continue;
                }
            }
            for (Map<String, Object> room : list(hotel.get("rooms"))) {
                if (Store.fits(room, criteria.adults, criteria.children)
                        && criteria.nights >= num(room.get("min_stay"))
                        && store.remaining(room, criteria.arrival, criteria.nights) > 0) {
                    BigDecimal[] cost = Store.stayCost(room, criteria.nights);
                    Map<String, Object> breakdown = store.priceBreakdown(hotel, cost[0], cost[1], currency);
                    if (hit.breakdown == null || Store.userTotal(breakdown).compareTo(hit.total) < 0) {
                        hit.breakdown = breakdown;
                        hit.total = Store.userTotal(breakdown);
                        hit.offer = Store.map(room.get("offer"));
                    }
                }
            }
            hits.add(hit);
        }

        BigDecimal minPrice = null;
        BigDecimal maxPrice = null;
        for (Hit hit : hits) {
            if (hit.total != null) {
                minPrice = minPrice == null || hit.total.compareTo(minPrice) < 0 ? hit.total : minPrice;
                maxPrice = maxPrice == null || hit.total.compareTo(maxPrice) > 0 ? hit.total : maxPrice;
            }
        }
        if (call.q("minprice") != null || call.q("maxprice") != null) {
            int min = call.intQuery("minprice", 0);
            int max = call.intQuery("maxprice", Integer.MAX_VALUE);
            List<Hit> inRange = new ArrayList<Hit>();
            for (Hit hit : hits) {
                if (hit.total != null && hit.total.setScale(0, RoundingMode.CEILING).intValue() >= min
                        && hit.total.setScale(0, RoundingMode.FLOOR).intValue() <= max) {
                    inRange.add(hit);
                }
            }
            hits = inRange;
        }
        sort(hits, call.q("s"), "true".equals(call.q("sd")), point != null);

        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        for (int i = (page - 1) * pageSize; i < Math.min(hits.size(), page * pageSize); i++) {
            results.add(result(hits.get(i)));
        }
        Map<String, Object> meta = obj("count", hits.size(),
                "pages", Math.max(1, (hits.size() + pageSize - 1) / pageSize),
                "min_price", minPrice == null ? BigDecimal.ZERO : minPrice.setScale(0, RoundingMode.FLOOR),
                "max_price", maxPrice == null ? BigDecimal.ZERO : maxPrice.setScale(0, RoundingMode.CEILING),
                "search_location", point == null ? null : obj("lat", point[0], "long", point[1], "radius", radius));
        call.json(200, obj("meta", meta, "results", results));
    }

    private Map<String, Object> result(Hit hit) {
        Map<String, Object> hotel = hit.hotel;
        Map<String, Object> city = store.city(num(hotel.get("city")));
        return obj("id", hotel.get("id"), "name", hotel.get("name"), "img", store.imageUrl(hotel, 1),
                "is_closed_user_group_offer", hit.offer != null && hit.offer.get("closed_user_group") != null,
                "is_offer", hit.offer != null && hit.offer.get("closed_user_group") == null,
                "full", hit.breakdown == null,
                "star_rating", hotel.get("stars"),
                "guest_rating", HotelApi.reviewSummary(hotel).get("overall"),
                "location", obj("geopoint", obj("lat", hotel.get("lat"), "long", hotel.get("long")),
                        "dist", hit.km == null ? null : obj("km", round(hit.km), "m", round(hit.km / 1.609344)),
                        "address", hotel.get("address"), "city", city.get("name"),
                        "country", city.get("country"), "postcode", hotel.get("postcode")),
                "PriceBreakdown", hit.breakdown);
    }

    /**
     * Sort keys, matched loosely: price, star, rating/review, distance, name; anything else keeps
     * the data's order. Full hotels go last on price sorts.
     */
    private static void sort(List<Hit> hits, String key, final boolean descending, boolean located) {
        final String k = key == null ? "" : key.toLowerCase(Locale.ROOT);
        final Comparator<Hit> comparator;
        if (k.contains("price")) {
            comparator = new Comparator<Hit>() {
                @Override
                public int compare(Hit a, Hit b) {
                    if (a.total == null || b.total == null) {
                        return (a.total == null ? 1 : 0) - (b.total == null ? 1 : 0);
                    }
                    return descending ? b.total.compareTo(a.total) : a.total.compareTo(b.total);
                }
            };
        } else if (k.contains("star") || k.contains("rating") || k.contains("review") || k.contains("name")
                || (k.contains("distance") && located)) {
            comparator = new Comparator<Hit>() {
                @Override
                public int compare(Hit a, Hit b) {
                    int result;
                    if (k.contains("star")) {
                        result = num(a.hotel.get("stars")) - num(b.hotel.get("stars"));
                    } else if (k.contains("rating") || k.contains("review")) {
                        result = dec(HotelApi.reviewSummary(a.hotel).get("overall"))
                                .compareTo(dec(HotelApi.reviewSummary(b.hotel).get("overall")));
                    } else if (k.contains("name")) {
                        result = str(a.hotel.get("name")).compareToIgnoreCase(str(b.hotel.get("name")));
                    } else {
                        result = Double.compare(a.km, b.km);
                    }
                    return descending ? -result : result;
                }
            };
        } else {
            return;
        }
        Collections.sort(hits, comparator);
    }

    private static Set<Integer> numbers(String commaSeparated) {
        Set<Integer> result = new HashSet<Integer>();
        if (commaSeparated != null) {
            for (String part : commaSeparated.split(",")) {
                if (part.trim().length() > 0) {
                    result.add(Store.parseInt(part, "id list"));
                }
            }
        }
        return result;
    }

    static Set<Integer> ids(Object list) {
        Set<Integer> result = new HashSet<Integer>();
        if (list instanceof List) {
            for (Object id : (List<?>) list) {
                result.add(num(id));
            }
        }
        return result;
    }

    private static double coordinate(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new ApiError(400, 400, "Bad coordinate: " + text);
        }
    }

    private static BigDecimal round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static final class Hit {
        final Map<String, Object> hotel;
        Map<String, Object> breakdown;
        BigDecimal total;
        Map<String, Object> offer;
        Double km;

        Hit(Map<String, Object> hotel) {
            this.hotel = hotel;
        }
    }
}
