package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The in-app purchase server (the app's IAP base URL is {server}/iap/). Every call needs the OMO
 * access token as "Authorization: Bearer <token>" (else 401 {code,message}).
 * <ul>
 * <li>GET v1/planList: the PlanList of data/iap/plans.json, each product's purchaseState
 * "NOT_PURCHASED" and the not-subscribed status, as no account is entitled here.</li>
 * <li>POST v1/subscribe {productId, purchaseToken, orderId, packageName} (JSON or form): without a
 * purchase token 400 MISSING_PURCHASE_TOKEN; unknown product 404 UNKNOWN_PRODUCT; else 402
 * PURCHASE_NOT_VERIFIED (no purchase can be checked with Google Play here).</li>
 * <li>POST v1/restore: {entitled:false, restored:[]}.</li>
 * <li>GET v1/entitlement: {entitled:false, status:"NOT_ENTITLED"}.</li>
 * </ul>
 * Subscribe and restore calls are kept ({@link #requests()}).
 */
public class IapService implements ReplacementServer.Service {

    private static final List<JsonObject> requests = new ArrayList<>();

    @Override
    public void register(ReplacementServer server) {
        server.http().createContext("/iap/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/iap/".length());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()) {
                error(exchange, 401, "UNAUTHORIZED", "OMO access token required");
                return;
            }
            boolean post = exchange.getRequestMethod().equals("POST");
            switch (path) {
                case "v1/planList":
                    ReplacementServer.json(exchange, 200, planList(server, NewsApiService.base(exchange, server)).toString());
                    break;
                case "v1/subscribe":
                    if (post) {
                        subscribe(exchange, server);
                        return;
                    }
                    error(exchange, 405, "METHOD_NOT_ALLOWED", "POST only");
                    break;
                case "v1/restore":
                    keep("restore", body(exchange));
                    ReplacementServer.json(exchange, 200, "{\"entitled\":false,\"restored\":[],\"message\":\"沒有可恢復的訂閱\"}");
                    break;
                case "v1/entitlement":
                    ReplacementServer.json(exchange, 200, "{\"entitled\":false,\"status\":\"NOT_ENTITLED\"}");
                    break;
                default:
                    error(exchange, 404, "NOT_FOUND", path);
            }
        });
    }

    private JsonObject planList(ReplacementServer server, String base) throws IOException {
        String text = Files.readString(server.data("iap").resolve("plans.json"), StandardCharsets.UTF_8).replace("{base}", base);
        JsonObject plans = JsonParser.parseString(text).getAsJsonObject();
        plans.add("status", plans.getAsJsonObject("status").get("notSubscribed"));
        for (JsonElement product : plans.getAsJsonArray("productList")) {
            product.getAsJsonObject().addProperty("purchaseState", "NOT_PURCHASED");
        }
        return plans;
    }

    private void subscribe(HttpExchange exchange, ReplacementServer server) throws IOException {
        JsonObject request = body(exchange);
        keep("subscribe", request);
        String token = NewsData.str(request, "purchaseToken");
        if (token == null || token.isBlank()) {
            error(exchange, 400, "MISSING_PURCHASE_TOKEN", "a Google Play purchase token is required");
            return;
        }
        boolean known = false;
        for (JsonElement product : planList(server, "").getAsJsonArray("productList")) {
            known |= product.getAsJsonObject().get("productId").getAsString().equals(NewsData.str(request, "productId"));
        }
        if (!known) {
            error(exchange, 404, "UNKNOWN_PRODUCT", "no such product");
        } else {
            error(exchange, 402, "PURCHASE_NOT_VERIFIED", "the purchase could not be verified with Google Play");
        }
    }

    /** The posted JSON object, or the posted form as one. */
    private static JsonObject body(HttpExchange exchange) throws IOException {
        String body = ReplacementServer.body(exchange);
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                return json.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // a form
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : ReplacementServer.parseForm(body).entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    private static void keep(String call, JsonObject request) {
        JsonObject o = new JsonObject();
        o.addProperty("call", call);
        o.add("request", request);
        synchronized (requests) {
            requests.add(o);
        }
    }

    /** The subscribe and restore calls received by any server of this process, oldest first: {call, request}. */
    public static List<JsonObject> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        ReplacementServer.json(exchange, status, o.toString());
    }
}
