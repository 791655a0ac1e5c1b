package com.bridetia.core.account;

import android.content.Context;

import com.asiarooms.R;
import com.bridetia.core.session.AccountPrefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Test set-up against the stub backend: fresh accounts, signing in as the app stores it, and
 * reading what the backend holds, over the app's own service paths.
 */
public final class StubAccounts {
    public static final String DEMO_EMAIL = "demo@example.com";
    public static final String DEMO_PASSWORD = "password1";
    public static final String INACTIVE_EMAIL = "inactive@example.com";

    private static int counter;

    private StubAccounts() {
    }

    /** A new, unused email address. */
    public static String newEmail() {
        return "user" + System.nanoTime() + "x" + (++counter) + "@example.com";
    }

    /** Registers a new account with the backend and returns its email. */
    public static String newAccount(Context context) {
        String email = newEmail();
        call(context, "POST", context.getString(R.string.service_register, enc(email)), null,
                "application/x-www-form-urlencoded", "password=secret1&confirmedPassword=secret1");
        return email;
    }

    /** Logs in with the backend and stores the session as the app does after logging in. */
    public static String signIn(Context context, String email, String password) {
        String body = call(context, "POST", context.getString(R.string.service_log_in), null,
                "application/x-www-form-urlencoded", "username=" + enc(email) + "&password=" + enc(password));
        String sessionId = body.replaceAll(".*\"id\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        AccountPrefs.saveEmail(context, email);
        AccountPrefs.saveSessionId(context, sessionId);
        return sessionId;
    }

    /** Signs in with a new account (password "secret1") and returns its email. */
    public static String signInNewAccount(Context context) {
        String email = newAccount(context);
        signIn(context, email, "secret1");
        return email;
    }

    /** Adds a favourite for the signed-in account directly on the backend. */
    public static void addFavourite(Context context, int hotelId) {
        call(context, "POST", context.getString(R.string.favourites_list, enc(AccountPrefs.getEmail(context)))
                + "?b=" + enc(context.getString(R.string.brand_name)), AccountPrefs.getSessionId(context),
                "application/json", "{\"id\":" + hotelId + "}");
    }

    /** The favourite ids the backend holds for the signed-in account, as JSON. */
    public static String favouriteIds(Context context, String email, String sessionId) {
        return call(context, "GET", context.getString(R.string.favourites_list, enc(email)) + "?fields=id&b="
                + enc(context.getString(R.string.brand_name)), sessionId, null, null);
    }

    /** The account details the backend holds, as JSON. */
    public static String details(Context context, String email, String sessionId) {
        return call(context, "GET", context.getString(R.string.service_user_details, enc(email)), sessionId, null, null);
    }

    /** The Intilery events the backend received, as JSON. */
    public static String intileryEvents(Context context) {
        return call(context, "GET", context.getString(R.string.service_intilery_events), null, null, null);
    }

    /** Sends one request under the service URL; returns the body, or "HTTP n" for an error status. */
    public static String call(Context context, String method, String path, String sessionId, String type,
            String body) {
        try {
            return send(context, method, path, sessionId, type, body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String send(Context context, String method, String path, String sessionId, String type,
            String body) throws IOException {
        URL url = new URL(context.getString(R.string.lr_service_url) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("API-Key", context.getString(R.string.lr_api_key));
        if (sessionId != null) {
            connection.setRequestProperty("TLRG-SID", sessionId);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        if (status >= 400) {
            return "HTTP " + status;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    static String enc(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
