package replacement;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The coupon API with its app auth (data/coupon/):
 * POST /v1/auth (form package=, a package of apps.json) gives an app token;
 * GET /v1/beacon/coupon/{beaconId}?from=&size= and GET /v1/beacon/integrated?beaconId=a,b&lat=&lng=&from=&size=
 * need header app-token (else 401, error_code "2") and answer the coupons of coupons.json placed at those
 * beacons (integrated: or within NEAR_KM of lat/lng), paged by from and size.
 */
public class CouponService implements ReplacementServer.Service {

    static final double NEAR_KM = 1.0;

    private final Set<String> tokens = new HashSet<>();
    private Set<String> packages;
    private JsonArray coupons;

    @Override
    public void register(ReplacementServer server) {
        Path dir = server.data("coupon");
        try (Reader apps = Files.newBufferedReader(dir.resolve("apps.json"));
             Reader list = Files.newBufferedReader(dir.resolve("coupons.json"))) {
            packages = new HashSet<>(Arrays.asList(new Gson().fromJson(apps, String[].class)));
            coupons = new Gson().fromJson(list, JsonArray.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.http().createContext("/v1/auth", this::auth);
        server.http().createContext("/v1/beacon/", this::coupons);
    }

    private void auth(HttpExchange exchange) throws IOException {
        String pkg = ReplacementServer.parseForm(ReplacementServer.body(exchange)).get("package");
        if (!"POST".equals(exchange.getRequestMethod()) || !packages.contains(pkg)) {
            ReplacementServer.json(exchange, 401, envelope("2", "unknown package " + pkg, null).toString());
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.add(token);
        }
        JsonObject data = new JsonObject();
        data.addProperty("app-token", token);
        ReplacementServer.json(exchange, 200, envelope("0", "", data).toString());
    }

    private void coupons(HttpExchange exchange) throws IOException {
        boolean known;
        synchronized (tokens) {
            known = tokens.contains(exchange.getRequestHeaders().getFirst("app-token"));
        }
        if (!known) {
            ReplacementServer.json(exchange, 401, envelope("2", "Unauthorized", null).toString());
            return;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = ReplacementServer.query(exchange);
        List<String> beacons;
        double[] at = null;
        if (path.startsWith("/v1/beacon/coupon/")) {
            beacons = List.of(path.substring("/v1/beacon/coupon/".length()));
        } else if (path.equals("/v1/beacon/integrated")) {
            beacons = Arrays.asList(query.getOrDefault("beaconId", "").split(","));
            try {
                at = new double[]{Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng"))};
            } catch (NullPointerException | NumberFormatException e) {
                at = null;
            }
        } else {
            ReplacementServer.json(exchange, 404, envelope("1", "no such path", null).toString());
            return;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : coupons) {
            JsonObject coupon = element.getAsJsonObject();
            boolean match = false;
            for (JsonElement bid : coupon.getAsJsonArray("beaconIds")) {
                match |= beacons.contains(bid.getAsString());
            }
            if (at != null && coupon.has("lat")) {
                match |= km(at[0], at[1], coupon.get("lat").getAsDouble(), coupon.get("lng").getAsDouble()) <= NEAR_KM;
            }
            if (match) {
                found.add(coupon);
            }
        }
        int from = Math.max(0, intOf(query.get("from"), 0));
        int size = Math.max(0, intOf(query.get("size"), 20));
        JsonArray items = new JsonArray();
        for (JsonObject coupon : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            JsonObject item = coupon.deepCopy();
            item.remove("beaconIds");
            item.remove("lat");
            item.remove("lng");
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", found.size());
        data.add("items", items);
        ReplacementServer.json(exchange, 200, envelope("0", "", data).toString());
    }

    private static JsonObject envelope(String code, String message, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "0".equals(code) ? "success" : "fail");
        body.addProperty("error_code", code);
        body.addProperty("error_msg", message);
        if (data != null) {
            body.add("data", data);
        }
        return body;
    }

    private static int intOf(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
