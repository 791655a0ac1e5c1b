/*
 * Stand-in for the app's backend (see StubServer): accounts, sessions, password reset, the
 * username check and favourites.
 */
package com.bridetia.stubserver;

import static com.bridetia.stubserver.Store.list;
import static com.bridetia.stubserver.Store.map;
import static com.bridetia.stubserver.Store.num;
import static com.bridetia.stubserver.Store.obj;
import static com.bridetia.stubserver.Store.str;

import com.bridetia.stubserver.StubServer.ApiError;
import com.bridetia.stubserver.StubServer.Call;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths (under /api): POST session (log in), DELETE session/{sid} (log out), GET|PUT|POST
 * users/{email} (details, update, register), POST password-reset, GET usernames/{name},
 * GET|POST users/{email}/favourites, DELETE users/{email}/favourites/{hotelId}.
 */
final class AccountApi implements StubServer.Group {
    static final int MIN_PASSWORD = 6;
    static final int MAX_PASSWORD = 30;

    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    @Override
    public boolean serve(Call call) throws IOException {
        if (call.is("POST", "api", "session")) {
            logIn(call);
        } else if (call.is("DELETE", "api", "session", "*")) {
            if (store.sessions.remove(call.seg(2)) == null) {
                throw new ApiError(404, 404, "Unknown session");
            }
            call.json(200, obj());
        } else if (call.is("GET", "api", "users", "*")) {
            call.json(200, details(store.sessionAccount(call, call.seg(2))));
        } else if (call.is("PUT", "api", "users", "*")) {
            update(store.sessionAccount(call, call.seg(2)), call.json());
            call.json(200, obj());
        } else if (call.is("POST", "api", "users", "*")) {
            register(call, call.seg(2));
        } else if (call.is("POST", "api", "password-reset")) {
            String username = str(call.json().get("username"));
            if (username == null || !store.accounts.containsKey(username.toLowerCase())) {
                throw new ApiError(404, 2002, "Account not found");
            }
            call.json(200, obj());
        } else if (call.is("GET", "api", "usernames", "*")) {
            if (store.accounts.containsKey(call.seg(2).toLowerCase())) {
                throw new ApiError(409, 2004, "Account already exists");
            }
            call.json(200, obj());
        } else if (call.is("GET", "api", "users", "*", "favourites")) {
            Map<String, Object> account = store.sessionAccount(call, call.seg(2));
            call.json(200, "id".equals(call.q("fields")) ? favouriteIds(account) : favouriteDetails(account));
        } else if (call.is("POST", "api", "users", "*", "favourites")) {
            Map<String, Object> account = store.sessionAccount(call, call.seg(2));
            int hotelId = num(call.json().get("id"));
            List<Object> favourites = favourites(account);
            if (favourites.contains(hotelId)) {
                throw new ApiError(409, 409, "Already a favourite");
            }
            if (store.hotel(hotelId) == null) {
                throw new ApiError(404, 404, "Hotel not found: " + hotelId);
            }
            favourites.add(hotelId);
            call.json(200, favouriteIds(account));
        } else if (call.is("DELETE", "api", "users", "*", "favourites", "*")) {
            Map<String, Object> account = store.sessionAccount(call, call.seg(2));
            if (!favourites(account).remove((Object) Store.parseInt(call.seg(4), "hotel id"))) {
                throw new ApiError(404, 404, "Not a favourite");
            }
            call.json(200, favouriteIds(account));
        } else {
            return false;
        }
        return true;
    }

    private void logIn(Call call) throws IOException {
        Map<String, String> form = call.form();
        String username = form.get("username");
        Map<String, Object> account = username == null ? null : store.accounts.get(username.toLowerCase());
        if (account == null || !str(account.get("password")).equals(form.get("password"))) {
            // Not 401: the app posts the form in streaming mode, where the JDK client gives up on a 401
            // before the error body (the code the app reads) is parsed.
            throw new ApiError(400, 2005, "Invalid username or password");
        }
        if (!Boolean.TRUE.equals(account.get("active"))) {
            throw new ApiError(403, 2011, "Account not active");
        }
        call.json(200, obj("id", store.newSession(username)));
    }

    private void register(Call call, String email) throws IOException {
        Map<String, String> form = call.form();
        Map<String, Object> existing = store.accounts.get(email.toLowerCase());
        if (existing != null) {
            if (!Boolean.TRUE.equals(existing.get("active"))) {
                throw new ApiError(409, 2011, "Account not active");
            }
            throw new ApiError(409, 2004, "Account already exists");
        }
        String password = form.get("password");
        if (password == null || password.length() < MIN_PASSWORD || password.length() > MAX_PASSWORD
                || !password.equals(form.get("confirmedPassword"))) {
            throw new ApiError(400, 2003, "Password must be " + MIN_PASSWORD + " to " + MAX_PASSWORD
                    + " characters and match its confirmation");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, 400, "Not an email address: " + email);
        }
        Map<String, Object> account = new LinkedHashMap<String, Object>();
        account.put("email", email);
        account.put("password", password);
        account.put("active", Boolean.TRUE);
        account.put("name", obj("title", "", "forename", "", "surname", ""));
        account.put("addresses", new ArrayList<Object>());
        account.put("contact_details", new ArrayList<Object>());
        account.put("favourites", new ArrayList<Object>());
        store.accounts.put(email.toLowerCase(), account);
        call.json(200, obj("id", store.newSession(email)));
    }

    private static Map<String, Object> details(Map<String, Object> account) {
        return obj("name", account.get("name"), "username", account.get("email"),
                "addresses", account.get("addresses"), "contact_details", account.get("contact_details"));
    }

    /** Replaces name, addresses and phone numbers; the first number becomes the primary one. */
    private static void update(Map<String, Object> account, Map<String, Object> body) {
        Map<String, Object> name = map(body.get("name"));
        if (name == null || str(name.get("forename")) == null || str(name.get("surname")) == null) {
            throw new ApiError(400, 400, "A name with forename and surname is required");
        }
        account.put("name", obj("title", name.get("title"), "forename", name.get("forename"),
                "surname", name.get("surname")));
        if (body.get("addresses") != null) {
            account.put("addresses", list(body.get("addresses")));
        }
        if (body.get("contact_details") != null) {
            List<Map<String, Object>> numbers = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> contact : list(body.get("contact_details"))) {
                numbers.add(obj("is_primary", numbers.isEmpty(), "number", contact.get("number")));
            }
            account.put("contact_details", numbers);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> favourites(Map<String, Object> account) {
        return (List<Object>) account.get("favourites");
    }

    private Map<String, Object> favouriteIds(Map<String, Object> account) {
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        for (Object id : favourites(account)) {
            results.add(obj("id", num(id)));
        }
        return obj("results", results);
    }

    /** Open hotels with their card details; closed or unknown ones go to unavailableResults. */
    private Map<String, Object> favouriteDetails(Map<String, Object> account) {
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> unavailable = new ArrayList<Map<String, Object>>();
        for (Object id : favourites(account)) {
            Map<String, Object> hotel = store.hotel(num(id));
            if (hotel == null || Boolean.TRUE.equals(hotel.get("closed"))) {
                unavailable.add(obj("id", num(id)));
            } else {
                results.add(obj("id", num(id), "name", hotel.get("name"),
                        "guest_rating", HotelApi.reviewSummary(hotel).get("overall"),
                        "star_rating", hotel.get("stars"), "img", store.imageUrl(hotel, 1)));
            }
        }
        return obj("results", results, "unavailableResults", unavailable);
    }
}
