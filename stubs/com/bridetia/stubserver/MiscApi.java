/*
 * Stand-in for the app's backend (see StubServer): configuration, registration promotion,
 * Intilery endpoints, placeholder images and the static map.
 */
package com.bridetia.stubserver;

import static com.bridetia.stubserver.Store.map;
import static com.bridetia.stubserver.Store.num;
import static com.bridetia.stubserver.Store.obj;

import com.bridetia.stubserver.StubServer.ApiError;
import com.bridetia.stubserver.StubServer.Call;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Paths: GET /api/config?appVersion=&platformVersion= (ETag, If-None-Match gives 304),
 * GET /api/promotions/registration/{brand}, POST /api/intilery/devices/user/{email},
 * POST /api/intilery/devices/visitor/{id}, POST /api/intilery/events (GET lists what arrived, as
 * does GET /api/intilery/devices, for the tests of those jobs), GET /images/... .png,
 * GET /staticmap?center=&zoom=&size=WxH&scale=.
 */
final class MiscApi implements StubServer.Group {
    private final Store store;

    MiscApi(Store store) {
        this.store = store;
    }

    @Override
    public boolean serve(Call call) throws IOException {
        if (call.is("GET", "api", "config")) {
            configuration(call);
        } else if (call.is("GET", "api", "promotions", "registration", "*")) {
            Map<String, Object> promotions = map(store.data.get("promotions"));
            Object promotion = promotions.get(call.seg(3).toLowerCase());
            call.json(200, promotion != null ? promotion : promotions.get("default"));
        } else if (call.is("POST", "api", "intilery", "devices", "user", "*")
                || call.is("POST", "api", "intilery", "devices", "visitor", "*")) {
            Map<String, Object> body = call.json();
            if (body.get("deviceID") == null || body.get("appCode") == null || body.get("deviceType") == null) {
                throw new ApiError(400, 400, "deviceID, appCode and deviceType are required");
            }
            store.deviceRegistrations.add(obj(call.seg(3), call.seg(4), "deviceID", body.get("deviceID"),
                    "appCode", body.get("appCode"), "deviceType", body.get("deviceType")));
            call.json(200, obj());
        } else if (call.is("POST", "api", "intilery", "events")) {
            Map<String, Object> event = call.json();
            if (event.get("eventName") == null || map(event.get("eventData")) == null) {
                throw new ApiError(400, 400, "eventName and eventData are required");
            }
            store.events.add(event);
            call.json(200, obj());
        } else if (call.is("GET", "api", "intilery", "events")) {
            call.json(200, obj("events", store.events));
        } else if (call.is("GET", "api", "intilery", "devices")) {
            call.json(200, obj("devices", store.deviceRegistrations));
        } else if (call.method.equals("GET") && call.path.size() > 1 && call.seg(0).equals("images")
                && call.rawPath.endsWith(".png")) {
            int w = call.intQuery("w", 320);
            int h = call.intQuery("h", 200);
            call.send(200, "image/png", png(clamp(w), clamp(h), 0x406080 + (call.rawPath.hashCode() & 0x3f3f3f)));
        } else if (call.is("GET", "staticmap")) {
            // This stub ignores the center and zoom parameters and sends one flat colour sized
            // from size times scale, where a real static map draws the area around center at that
            // zoom. For example, size=320x160&scale=2 gives a plain 640 by 320 image.
            String[] size = (call.q("size") == null ? "320x160" : call.q("size")).split("x");
            int scale = Math.max(1, call.intQuery("scale", 1));
            int w = Store.parseInt(size[0], "size") * scale;
            int h = Store.parseInt(size.length > 1 ? size[1] : size[0], "size") * scale;
            call.send(200, "image/png", png(clamp(w), clamp(h), 0xcfe3c4));
        } else {
            return false;
        }
        return true;
    }

    /**
     * The configuration for the app version asked for: an update message when it is older than
     * the latest, blocking when older than the minimum. The ETag is taken from the body.
     */
    private void configuration(Call call) throws IOException {
        Map<String, Object> config = map(store.data.get("configuration"));
        int appVersion = call.intQuery("appVersion", 0);
        Map<String, Object> message = map(config.get("update_message"));
        Map<String, Object> body = obj(
                "_AppVersion", appVersion,
                "UpdateMessage", appVersion >= setting(config, "latest_app_version") ? null
                        : obj("BlockUse", appVersion < setting(config, "min_app_version"),
                                "Title", message.get("title"), "Body", message.get("body")),
                "URLs", obj("Store", StubServer.BASE_URL + "/store"),
                "Features", config.get("features"),
                "ContactDetails", obj("PhoneNumbers", config.get("phone_numbers")));
        String eTag = "\"" + Integer.toHexString(Json.write(body).hashCode()) + "\"";
        if (eTag.equals(call.header("If-None-Match"))) {
            call.send(304, null, null, "ETag", eTag);
            return;
        }
        Map<String, Object> withTag = obj("_ETag", eTag);
        withTag.putAll(body);
        call.json(200, withTag, "ETag", eTag);
    }

    /** A number of the configuration data; the system property stubserver.KEY, when set, overrides it. */
    private static int setting(Map<String, Object> config, String key) {
        String value = System.getProperty("stubserver." + key);
        return value != null ? Store.parseInt(value, key) : num(config.get(key));
    }

    private static int clamp(int size) {
        return Math.max(1, Math.min(1280, size));
    }

    /** A plain PNG of one colour (0xRRGGBB). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(row);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(header);
        data.writeInt(width);
        data.writeInt(height);
        data.write(new byte[] { 8, 2, 0, 0, 0 });
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(content.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        data.write(typeBytes);
        data.write(content);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        data.writeInt((int) crc.getValue());
    }
}
