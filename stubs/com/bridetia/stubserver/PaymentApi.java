/*
 * Stand-in for the app's backend (see StubServer): the card gateway's session and its JSONP
 * tokenisation endpoint.
 */
package com.bridetia.stubserver;

import static com.bridetia.stubserver.Store.obj;

import com.bridetia.stubserver.StubServer.Call;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Paths: GET /api/payment/session gives a gateway session; POST /ipg/tokenise?sessionId=&callback=
 * with the form number=&cvv=&expiryMonth=MM&expiryYear=YY answers callback({...}) with tokens, or with
 * errors (invalid_session, session_timeout, invalid_card_number, invalid_expiry_date, invalid_cvv).
 */
final class PaymentApi implements StubServer.Group {
    static final long SESSION_MILLIS = 20 * 60 * 1000L;

    private final Store store;

    PaymentApi(Store store) {
        this.store = store;
    }

    @Override
    public boolean serve(Call call) throws IOException {
        if (call.is("GET", "api", "payment", "session")) {
            String id = UUID.randomUUID().toString();
            store.paymentSessions.put(id, System.currentTimeMillis());
            call.json(200, obj("SessionId", id));
        } else if (call.is("POST", "ipg", "tokenise")) {
            String callback = call.q("callback") == null ? "callback" : call.q("callback");
            String script = callback + "(" + Json.write(tokenise(call, call.form())) + ");";
            call.send(200, "application/javascript; charset=UTF-8", script.getBytes(StandardCharsets.UTF_8));
        } else {
            return false;
        }
        return true;
    }

    private Map<String, Object> tokenise(Call call, Map<String, String> card) {
        List<String> errors = new ArrayList<String>();
        Long issued = call.q("sessionId") == null ? null : store.paymentSessions.get(call.q("sessionId"));
        if (issued == null) {
            errors.add("invalid_session");
        } else if (System.currentTimeMillis() - issued > SESSION_MILLIS) {
            errors.add("session_timeout");
        }
        String number = card.get("number") == null ? "" : card.get("number");
        if (!number.matches("[0-9]{12,19}") || !luhn(number)) {
            errors.add("invalid_card_number");
        }
        if (!expiryValid(card.get("expiryMonth"), card.get("expiryYear"))) {
            errors.add("invalid_expiry_date");
        }
        String cvv = card.get("cvv") == null ? "" : card.get("cvv");
        if (!cvv.matches("[0-9]{3,4}")) {
            errors.add("invalid_cvv");
        }
        if (!errors.isEmpty()) {
            return obj("errors", errors);
        }
        String pan = "tok_" + UUID.randomUUID().toString().replace("-", "");
        String tokenCvv = "cvt_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        store.cardTokens.put(pan, obj("token_cvv", tokenCvv, "last4", number.substring(number.length() - 4)));
        return obj("reference_id", "ref-" + store.nextId(), "token_pan", pan, "token_cvv", tokenCvv);
    }

    static boolean luhn(String digits) {
        int sum = 0;
        boolean twice = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (twice) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /** MM and YY (or YYYY); valid until the end of that month. */
    static boolean expiryValid(String month, String year) {
        if (month == null || year == null || !month.matches("[0-9]{1,2}") || !year.matches("[0-9]{2}|[0-9]{4}")) {
            return false;
        }
        int m = Integer.parseInt(month);
        int y = Integer.parseInt(year);
        if (m < 1 || m > 12) {
            return false;
        }
        return !YearMonth.of(y < 100 ? 2000 + y : y, m).isBefore(YearMonth.now());
    }
}
