package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Pixel trackers ({@code /pixel/page|video|event/1x1.gif}, answered with a 1x1 GIF), the internal
 * log ({@code /log/internal}) and UGC uploads ({@code /log/ugc}); the NGS log is NgsEventLogService.
 * Each request is kept under its area ("pixel/page", "log/internal", ...), to be read back by tests
 * ({@link #received(String)}) or over HTTP: {@code GET /received/<area>}.
 */
public class LogCollectorService implements ReplacementServer.Service {

    /** One request as it came. */
    public static class Received {
        public final String method, path;
        public final Map<String, String> query, form;
        public final String body;
        public final Map<String, List<String>> headers;

        Received(HttpExchange exchange, String body) {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = ReplacementServer.query(exchange);
            this.body = body;
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? ReplacementServer.parseForm(body) : Map.of();
            headers = Map.copyOf(exchange.getRequestHeaders());
        }
    }

    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");

    private static final List<Map.Entry<String, Received>> received = new ArrayList<>();

    @Override
    public void register(ReplacementServer server) {
        server.http().createContext("/pixel/", this::collect);
        server.http().createContext("/log/", this::collect);
        server.http().createContext("/received/", exchange -> {
            JsonArray list = new JsonArray();
            for (Received r : received(exchange.getRequestURI().getPath().substring("/received/".length()))) {
                JsonObject o = new JsonObject();
                o.addProperty("method", r.method);
                o.addProperty("path", r.path);
                o.add("query", new com.google.gson.Gson().toJsonTree(r.query));
                o.add("form", new com.google.gson.Gson().toJsonTree(r.form));
                o.addProperty("body", r.body);
                list.add(o);
            }
            ReplacementServer.json(exchange, 200, list.toString());
        });
    }

    private void collect(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String area = parts.length > 2 ? parts[1] + "/" + parts[2] : parts[parts.length - 1];
        Received r = new Received(exchange, ReplacementServer.body(exchange));
        synchronized (received) {
            received.add(Map.entry(area, r));
        }
        if (area.startsWith("pixel/")) {
            exchange.getResponseHeaders().set("Content-Type", "image/gif");
            exchange.sendResponseHeaders(200, GIF.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(GIF);
            }
        } else {
            ReplacementServer.send(exchange, 200, "text/plain", "1");
        }
    }

    /** What an area ("pixel/page", "pixel/video", "pixel/event", "log/internal", "log/ugc") was sent by any server of this process, oldest first. */
    public static List<Received> received(String area) {
        List<Received> list = new ArrayList<>();
        synchronized (received) {
            for (Map.Entry<String, Received> e : received) {
                if (e.getKey().equals(area)) {
                    list.add(e.getValue());
                }
            }
        }
        return list;
    }
}
