package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the app's HTTP API server, which is not available here. A small in-memory server
 * on 127.0.0.1 (free port): users, tokens, cars, bookings and reviews are kept in lists of string
 * maps and every answer is computed from them and from the catalogue each area class holds.
 *
 * Core only: routing (path -> handler, GET and POST alike), request parameters (query string and
 * urlencoded body), "Authorization: Token t" -> current user, reply helpers. Each area registers
 * its own paths: Accounts, Cars, Wash, Service, Breakdown, History, Subscriptions, Pages.
 */
public class ApiServer {

    /** A path's handler; runs under the server's lock. */
    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** One request: its parameters, the signed-in user (null on open paths) and, for a path
     * routed by its parent, the last path segment. */
    static final class Req {
        final Map<String, String> params;
        final Map<String, String> user;
        final String tail;

        Req(Map<String, String> params, Map<String, String> user, String tail) {
            this.params = params;
            this.user = user;
            this.tail = tail;
        }

        /** The trimmed parameter, "" when absent. */
        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }
    }

    /** An HTTP answer. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    // The store. Every map's values are strings; guarded by this server's lock.
    final List<Map<String, String>> users = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>(); // token -> user id
    final List<Map<String, String>> cars = new ArrayList<>();
    final List<Map<String, String>> bookings = new ArrayList<>();
    final List<Map<String, String>> reviews = new ArrayList<>();
    private int lastId = 1000;

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::serve);
        Accounts.register(this);
        Cars.register(this);
        Wash.register(this);
        Service.register(this);
        Breakdown.register(this);
        History.register(this);
        Subscriptions.register(this);
        Pages.register(this);
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:port", for PostAPIAsyncTask.apiBaseURL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // Read-only copies for tests.

    public synchronized List<Map<String, String>> users() {
        return copy(users);
    }

    public synchronized List<Map<String, String>> cars() {
        return copy(cars);
    }

    public synchronized List<Map<String, String>> bookings() {
        return copy(bookings);
    }

    public synchronized List<Map<String, String>> reviews() {
        return copy(reviews);
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : list) {
            out.add(new LinkedHashMap<>(row));
        }
        return out;
    }

    // Routing.

    /** Registers a path as Constants spells it (a trailing '?' or '/' does not matter). */
    void route(String path, boolean needsToken, Handler handler) {
        String key = normalize(path);
        routes.put(key, handler);
        if (!needsToken) {
            open.add(key);
        }
    }

    private static String normalize(String path) {
        while (path.endsWith("?") || path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(readBody(exchange.getRequestBody()), params);
            String key = normalize(path);
            String tail = null;
            int slash = key.lastIndexOf('/');
            if (!routes.containsKey(key) && slash > 0) {
                // GetAPIAsyncTask appends its query straight after a path ending in '/'.
                tail = key.substring(slash + 1);
                if (tail.contains("=")) {
                    parse(tail, params);
                }
                key = key.substring(0, slash);
            }
            Handler handler = routes.get(key);
            if (handler == null) {
                reply = error(404, "Not found");
            } else {
                synchronized (this) {
                    Map<String, String> user = userFor(exchange.getRequestHeaders().getFirst("Authorization"));
                    if (user == null && !open.contains(key)) {
                        reply = error(401, "Invalid token");
                    } else {
                        reply = handler.handle(new Req(params, user, tail));
                    }
                }
            }
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Map<String, String> userFor(String authorization) {
        if (authorization == null || !authorization.startsWith("Token ")) {
            return null;
        }
        String userId = tokens.get(authorization.substring(6).trim());
        return userId == null ? null : find(users, "user_id", userId);
    }

    private static void parse(String encoded, Map<String, String> into) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), "UTF-8");
    }

    // Store helpers.

    /** A new id for users, cars and bookings: "1001", "1002", ... */
    String newId() {
        return String.valueOf(++lastId);
    }

    /** The first row whose key holds the value, or null. */
    static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> row : rows) {
            if (value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    /** The catalogue entry whose first column is the id, or null. */
    static String[] byId(String[][] table, String id) {
        for (String[] entry : table) {
            if (entry[0].equals(id)) {
                return entry;
            }
        }
        return null;
    }

    /** A row from key, value pairs. */
    static Map<String, String> row(String... keyValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    long now() {
        return System.currentTimeMillis();
    }

    /** An address on this server, e.g. url("/static/aboutus"). */
    String url(String path) {
        return baseUrl() + path;
    }

    /** A placeholder picture served by Pages. */
    String image(String name) {
        return url("/img/" + name + ".png");
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double long1, double lat2, double long2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLong = Math.toRadians(long2 - long1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLong / 2) * Math.sin(dLong / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The number, or NaN when it is not one. */
    static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    // JSON helpers.

    static JSONObject obj(Object... keyValues) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            object.put((String) keyValues[i], keyValues[i + 1]);
        }
        return object;
    }

    static JSONArray arr(String... items) {
        JSONArray array = new JSONArray();
        for (String item : items) {
            array.put(item);
        }
        return array;
    }

    /** {"status": true, "output_params": {"data": data}} */
    static Reply ok(JSONObject data) throws JSONException {
        return okParams(obj("data", data));
    }

    /** {"status": true, "output_params": outputParams} */
    static Reply okParams(JSONObject outputParams) throws JSONException {
        return json(200, obj("status", true, "output_params", outputParams));
    }

    /** {"status": false, "error_msg": message}, HTTP 200. */
    static Reply fail(String message) throws JSONException {
        return json(200, obj("status", false, "error_msg", message));
    }

    /** {"error": message} with the code. */
    static Reply error(int code, String message) {
        try {
            return json(code, obj("error", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply json(int code, JSONObject body) {
        return bytes(code, "application/json; charset=utf-8", body.toString());
    }

    static Reply bytes(int code, String type, String body) {
        try {
            return new Reply(code, type, body.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
