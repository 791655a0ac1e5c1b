/*
 * Stand-in for the app's backend: the hotel service (lr_service_url), the card gateway
 * (service_ipg_url), the Intilery endpoints and the image and map hosts. The real backend can't
 * be had, so this small server answers the same requests on 127.0.0.1 from data.json beside it.
 */
package com.bridetia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Starts the stub server on 127.0.0.1:{@link #PORT}. Requests are routed to one handler per
 * endpoint group; each group answers the paths of the string resources it serves.
 */
public final class StubServer {
    public static final int PORT = 8089;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;
    /** JVM-wide mark, so a second class loader (e.g. another Robolectric sandbox) does not bind again. */
    private static final String STARTED_PROPERTY = "com.bridetia.stubserver.started";

    private static HttpServer server;
    static Store store;
    static boolean verbose;

    private StubServer() {
    }

    /**
     * Starts the server once per JVM; later calls do nothing.
     */
    public static synchronized void ensureStarted() {
        if (server != null || System.getProperty(STARTED_PROPERTY) != null) {
            return;
        }
        try {
            store = new Store(Store.loadData());
            final List<Group> groups = new ArrayList<Group>();
            groups.add(new AccountApi(store));
            groups.add(new SearchApi(store));
            groups.add(new HotelApi(store));
            groups.add(new BookingApi(store));
            groups.add(new PaymentApi(store));
            groups.add(new MiscApi(store));
            HttpServer httpServer = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
            httpServer.createContext("/", new Dispatcher(groups));
            httpServer.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "stub-server");
                    thread.setDaemon(true);
                    return thread;
                }
            }));
            httpServer.start();
            server = httpServer;
            System.setProperty(STARTED_PROPERTY, BASE_URL);
        } catch (BindException e) {
            // Another process (e.g. the README command) is serving this port; the next call tries again.
        } catch (IOException e) {
            throw new IllegalStateException("Stub server could not start", e);
        }
    }

    public static void main(String[] args) {
        verbose = true;
        ensureStarted();
        System.out.println("Stub server listening on " + BASE_URL + " (data: " + Store.dataSource + ")");
    }

    /** One endpoint group; returns false when the call is not one of its paths. */
    interface Group {
        boolean serve(Call call) throws IOException;
    }

    /** An error answered as {"error":{"code":..,"message":..}}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final class Dispatcher implements HttpHandler {
        private final List<Group> groups;

        Dispatcher(List<Group> groups) {
            this.groups = groups;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Call call = new Call(exchange);
            if (verbose) {
                System.out.println(call.method + " " + exchange.getRequestURI());
            }
            try {
                boolean served = false;
                synchronized (store) {
                    for (Group group : groups) {
                        if (group.serve(call)) {
                            served = true;
                            break;
                        }
                    }
                }
                if (!served) {
                    throw new ApiError(404, 404, "No such endpoint: " + call.method + " " + call.rawPath);
                }
            } catch (ApiError e) {
                call.error(e);
            } catch (RuntimeException e) {
                call.error(new ApiError(500, 500, "Server error: " + e));
            } finally {
                exchange.close();
            }
        }
    }

    /**
     * One request: method, decoded path segments, query, headers and body, and the means to answer.
     */
    static final class Call {
        final HttpExchange exchange;
        final String method;
        final String rawPath;
        final List<String> path = new ArrayList<String>();
        final Map<String, String> query = new LinkedHashMap<String, String>();
        private String body;

        Call(HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.rawPath = exchange.getRequestURI().getRawPath();
            for (String part : rawPath.split("/")) {
                if (part.length() > 0) {
                    path.add(decode(part.replace("+", "%2B")));
                }
            }
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                query.putAll(parseForm(rawQuery));
            }
        }

        /** True when the method matches and the path has these segments; "*" matches any one. */
        boolean is(String method, String... pattern) {
            if (!this.method.equals(method) || pattern.length != path.size()) {
                return false;
            }
            for (int i = 0; i < pattern.length; i++) {
                if (!pattern[i].equals("*") && !pattern[i].equals(path.get(i))) {
                    return false;
                }
            }
            return true;
        }

        String seg(int index) {
            return path.get(index);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String q(String name) {
            return query.get(name);
        }

        int intQuery(String name, int defaultValue) {
            String value = query.get(name);
            if (value == null || value.length() == 0) {
                return defaultValue;
            }
            return Store.parseInt(value, "query parameter " + name);
        }

        String body() throws IOException {
            if (body == null) {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            return body;
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> json() throws IOException {
            try {
                Object value = Json.parse(body());
                if (value instanceof Map) {
                    return (Map<String, Object>) value;
                }
            } catch (IllegalArgumentException e) {
                // answered below
            }
            throw new ApiError(400, 400, "Body must be a JSON object");
        }

        Map<String, String> form() throws IOException {
            return parseForm(body());
        }

        void json(int status, Object value, String... headers) throws IOException {
            send(status, "application/json; charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8),
                    headers);
        }

        void error(ApiError e) throws IOException {
            Map<String, Object> error = new LinkedHashMap<String, Object>();
            error.put("code", e.code);
            error.put("message", e.getMessage());
            Map<String, Object> body = new LinkedHashMap<String, Object>();
            body.put("error", error);
            json(e.status, body);
        }

        /** Sends a response; headers are name/value pairs. A null body sends no content. */
        void send(int status, String contentType, byte[] content, String... headers) throws IOException {
            if (contentType != null) {
                exchange.getResponseHeaders().set("Content-Type", contentType);
            }
            for (int i = 0; i + 1 < headers.length; i += 2) {
                exchange.getResponseHeaders().set(headers[i], headers[i + 1]);
            }
            if (content == null) {
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            exchange.sendResponseHeaders(status, content.length);
            OutputStream out = exchange.getResponseBody();
            out.write(content);
            out.close();
        }

        private static Map<String, String> parseForm(String text) {
            Map<String, String> result = new LinkedHashMap<String, String>();
            for (String pair : text.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(decodeForm(name), decodeForm(value));
            }
            return result;
        }

        private static String decodeForm(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                throw new ApiError(400, 400, "Bad encoding: " + s);
            }
        }

        /** Path segments: %XX decoded, '+' kept as is. */
        private static String decode(String s) {
            return decodeForm(s);
        }
    }
}
