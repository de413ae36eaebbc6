/*
 * Serves VAST ads built from ads.json, which is read once in register, so the server URL must be
 * known then. When several ads share the requested iu and sz, the last one wins. When none
 * matches, the answer is a VAST with no Ad. The width and height come from splitting sz on x.
 * Tracking calls are counted in memory under the key ad/event, and counts returns the tally of one
 * ad. Images are served only for .png files that normalize to a path inside the vast folder, and
 * any other request gets 404.
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The VAST ad server (data/vast/):
 * GET /gampad/ads?iu=&sz=... answers a VAST 3 InLine non-linear ad built from the ad of ads.json with that
 * tag name (iu) and size (sz), or a VAST with no Ad when none fits;
 * GET /gampad/track?ad=&event= counts a tracking call (impression, click, clickthrough, error),
 * GET /gampad/counts?ad= tells that ad's counts; GET /gampad/static/{file} serves the ads' images.
 */
public class VastAdService implements ReplacementServer.Service {

    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private Path dir;
    private JsonObject[] ads;
    private String base;

    @Override
    public void register(ReplacementServer server) {
        dir = server.data("vast");
        base = server.url() + "/gampad";
        try (Reader in = Files.newBufferedReader(dir.resolve("ads.json"))) {
            ads = new Gson().fromJson(in, JsonObject[].class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.http().createContext("/gampad/ads", this::ads);
        server.http().createContext("/gampad/track", this::track);
        server.http().createContext("/gampad/counts", this::counts);
        server.http().createContext("/gampad/static/", this::image);
    }

    private void ads(HttpExchange exchange) throws IOException {
        Map<String, String> query = ReplacementServer.query(exchange);
        JsonObject ad = null;
        for (JsonObject each : ads) {
            if (each.get("tagName").getAsString().equals(query.get("iu")) && each.get("size").getAsString().equals(query.get("sz"))) {
                ad = each;
            }
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\">\n"
                + (ad == null ? "" : inLine(ad, query.get("sz").split("x")))
                + "</VAST>\n";
        ReplacementServer.send(exchange, 200, "application/xml", xml);
    }

    private String inLine(JsonObject ad, String[] size) {
        String id = ad.get("id").getAsString();
        String track = base + "/track?ad=" + id + "&amp;event=";
        String click = base + "/track?ad=" + id + "&amp;event=clickthrough&amp;adurl=" + enc(ad.get("clickThrough").getAsString());
        return "<Ad id=\"" + id + "\">\n<InLine>\n"
                + "<AdSystem>" + esc(ad.get("system").getAsString()) + "</AdSystem>\n"
                + "<AdTitle>" + esc(ad.get("title").getAsString()) + "</AdTitle>\n"
                + "<Description>" + esc(ad.get("description").getAsString()) + "</Description>\n"
                + "<Error>" + track + "error</Error>\n"
                + "<Impression>" + track + "impression</Impression>\n"
                + "<Creatives>\n<Creative id=\"" + ad.get("creativeId").getAsString() + "\" sequence=\"1\">\n<NonLinearAds>\n"
                + "<NonLinear id=\"" + id + "-1\" width=\"" + size[0] + "\" height=\"" + size[1] + "\" minSuggestedDuration=\"00:00:05\">\n"
                + "<StaticResource creativeType=\"image/png\">" + base + "/static/" + ad.get("image").getAsString() + "</StaticResource>\n"
                + "<NonLinearClickThrough>" + click + "</NonLinearClickThrough>\n"
                + "<NonLinearClickTracking>" + track + "click</NonLinearClickTracking>\n"
                + "</NonLinear>\n</NonLinearAds>\n</Creative>\n</Creatives>\n</InLine>\n</Ad>\n";
    }

    private void track(HttpExchange exchange) throws IOException {
        Map<String, String> query = ReplacementServer.query(exchange);
        counts.computeIfAbsent(query.get("ad") + "/" + query.get("event"), k -> new AtomicInteger()).incrementAndGet();
        ReplacementServer.send(exchange, 200, "text/plain", "");
    }

    private void counts(HttpExchange exchange) throws IOException {
        String ad = ReplacementServer.query(exchange).get("ad");
        JsonObject body = new JsonObject();
        counts.forEach((key, n) -> {
            if (key.startsWith(ad + "/")) {
                body.addProperty(key.substring(ad.length() + 1), n.get());
            }
        });
        ReplacementServer.json(exchange, 200, body.toString());
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = dir.resolve(exchange.getRequestURI().getPath().substring("/gampad/static/".length())).normalize();
        if (!file.startsWith(dir) || !file.toString().endsWith(".png") || !Files.isRegularFile(file)) {
            ReplacementServer.send(exchange, 404, "text/plain", "");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
