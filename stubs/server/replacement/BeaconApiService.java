package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The beacon SDK's hosts on one server: its API under {@link #API}, its cloud CMS under
 * {@link #CLOUD} and its share pages under {@link #SHARE}. Projects (by SDK key), devices, users
 * and media come from data/beacon; likes, follows, uploads, profile edits and usage logs posted
 * here are kept and show on the next read. The licence check (my/sdk) always refuses.
 */
public class BeaconApiService implements ReplacementServer.Service {

    public static final String API = "/beacon/api/";
    public static final String CLOUD = "/beacon/cloud/";
    public static final String SHARE = "/beacon/share/";

    private JsonArray projects;
    private JsonArray devices;
    private JsonArray users;
    private JsonArray media;
    private final List<String> logs = new ArrayList<>();
    private int uploads;

    @Override
    public void register(ReplacementServer server) {
        // Each data file is read once, here, and later likes, follows, uploads and profile edits
        // change only these in-memory arrays. Nothing is written back to data/beacon, so a restart
        // returns to the files' contents, whereas the hosted service keeps what users post.
        projects = load(server, "projects.json");
        devices = load(server, "devices.json");
        users = load(server, "users.json");
        media = load(server, "media.json");
        server.http().createContext("/beacon/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                ReplacementServer.json(exchange, 500, "{\"code\":\"500\",\"errMsg\":\"" + e + "\"}");
            }
        });
    }

    private static JsonArray load(ReplacementServer server, String name) {
        try {
            String text = Files.readString(server.data("beacon").resolve(name));
            return JsonParser.parseString(text.replace("{base}", server.url())).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException("beacon data " + name, e);
        }
    }

    /** Base URLs for CyPhyConfig.NetworkConfig: api, cloud and share domains. */
    public static String[] domains(ReplacementServer server) {
        return new String[]{server.url() + API, server.url() + CLOUD, server.url() + SHARE};
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = ReplacementServer.query(ex);
        String body = ex.getRequestMethod().equals("POST") ? ReplacementServer.body(ex) : "";
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            p.putAll(multipart(body, type.substring(type.indexOf("boundary=") + 9)));
        } else if (!body.startsWith("{")) {
            p.putAll(ReplacementServer.parseForm(body));
        }
        if (path.startsWith(API)) {
            api(ex, path.substring(API.length()), p, body);
        } else if (path.startsWith(CLOUD)) {
            cloud(ex, path.substring(CLOUD.length()), p);
        } else if (path.startsWith(SHARE + "sharing.php")) {
            share(ex, p);
        } else if (path.startsWith("/beacon/media/") || path.startsWith("/beacon/ads/")) {
            file(ex, path);
        } else {
            ReplacementServer.send(ex, 404, "text/plain", "no such path " + path);
        }
    }

    private void api(HttpExchange ex, String call, Map<String, String> p, String body) throws IOException {
        if (call.equals("my/sdk")) {
            // The SDK's licence check: no key is licensed here.
            reply(ex, error("403", "SDK key " + p.get("sdk_key") + " is not licensed for " + p.get("app_key")));
            return;
        }
        if (call.equals("mi/log")) {
            // POST stores a usage log; GET lists the ones stored, oldest first.
            if (ex.getRequestMethod().equals("POST")) {
                // Usage logs are kept only in this list for the life of the process. A GET returns
                // all of them at once, with no paging or filtering.
                logs.add(body);
                reply(ex, error("0", ""));
            } else {
                ReplacementServer.json(ex, 200, "[" + String.join(",", logs) + "]");
            }
            return;
        }
        if (call.equals("my/ad") || call.equals("my/collectionad")) {
            reply(ex, ads(p));
            return;
        }
        if (call.equals("image/getbigimage")) {
            JsonObject m = first(media, o -> str(o, "hash").equals(p.getOrDefault("hash", "")));
            JsonObject r = m == null ? error("404", "no media with hash " + p.get("hash")) : error("0", "");
            if (m != null) r.addProperty("bigurl", str(m, "bigurl"));
            reply(ex, r);
            return;
        }
        JsonObject me = user(p.get("userId"));
        if (me == null || (p.containsKey("token") && !str(me, "token").equals(p.get("token")))) {
            reply(ex, error("401", "unknown user or token"));
            return;
        }
        String meId = str(me, "userid");
        String target = p.getOrDefault("userIdTarget", meId);
        switch (call) {
            case "image/recommend":
                reply(ex, imgs(p, meId, o -> hasTags(o, p.get("tags")) && near(o, p),
                        "nearby".equals(p.get("func")) ? byDistance(p) : byTime()));
                break;
            case "image/search":
                reply(ex, imgs(p, meId, o -> hasTags(o, p.get("tags")) && near(o, p) && matches(o, p.get("searchText")),
                        "like".equals(p.get("sortBy")) ? byLikes() : byTime()));
                break;
            case "image/relatedShare":
                reply(ex, imgs(p, meId, o -> str(o, "eventId").equals(p.getOrDefault("eventId", "")), byTime()));
                break;
            case "my/images":
                reply(ex, imgs(p, meId, o -> str(o, "userid").equals(target), byTime()));
                break;
            case "my/fav":
                reply(ex, imgs(p, meId, o -> likedBy(o).contains(target), byTime()));
                break;
            case "my/groupfavbytag":
                reply(ex, groupByEvent(imgs(p, meId, o -> likedBy(o).contains(target) && hasTags(o, p.get("tags")), byTime())));
                break;
            case "event/recommend":
            case "event/search":
                reply(ex, events(p));
                break;
            case "image/detail":
                reply(ex, detail(p, meId));
                break;
            case "fav/like":
                like(ex, p, meId);
                break;
            case "image/upload":
                reply(ex, upload(p, meId));
                break;
            case "user/follow":
                reply(ex, follow(me, p.get("userIdFollow")));
                break;
            case "my/fd":
                reply(ex, userList(p, me, o -> following(user(target)).contains(str(o, "userid"))));
                break;
            case "user/recommend":
                reply(ex, userList(p, me, o -> !str(o, "userid").equals(meId)));
                break;
            case "user/search":
                reply(ex, userList(p, me, o -> str(o, "username").toLowerCase().contains(p.getOrDefault("searchText", "").toLowerCase())));
                break;
            case "profile/info":
                reply(ex, profile(me, user(target)));
                break;
            case "profile/modify":
                for (String key : new String[]{"username", "location", "mobileNo", "mobileNoCtry", "organization", "title", "website", "email", "tags"}) {
                    if (p.containsKey(key)) me.addProperty(key, p.get(key));
                }
                reply(ex, error("0", ""));
                break;
            case "profile/avatar":
                // The avatar's file data is never stored. The URL set here points at
                // /beacon/media/avatar-<id>.png, which file() answers with that file name as plain
                // text rather than an image. The URL is set even when the reply is 400 because no
                // filedata part was sent.
                me.addProperty("profileImgURL", "http:/" + ex.getLocalAddress() + "/beacon/media/avatar-" + meId + ".png");
                reply(ex, error(p.containsKey("filedata") ? "0" : "400", p.containsKey("filedata") ? "" : "no file"));
                break;
            default:
                ReplacementServer.send(ex, 404, "text/plain", "no such call " + call);
        }
    }

    private void cloud(HttpExchange ex, String call, Map<String, String> p) throws IOException {
        switch (call) {
            case "cms/api/getIbeaconBySdkKey.php": {
                JsonObject project = project(p.get("key"));
                JsonObject r = project == null ? error("404", "unknown SDK key") : error("0", "");
                if (project != null) r.add("device", project.get("device"));
                reply(ex, r);
                break;
            }
            case "cms/api/deviceDetailsApi2.php":
            case "cms/api/cpp2.php": {
                JsonArray found = new JsonArray();
                for (String id : p.getOrDefault("ibeaconId", "").split(",")) {
                    for (JsonElement e : devices) {
                        JsonObject d = e.getAsJsonObject();
                        if (!id.isEmpty() && !found.contains(d) && (str(d, "ibeaconId") + ",").toUpperCase().contains(id.toUpperCase() + ",")) {
                            found.add(d);
                        }
                    }
                }
                JsonObject r = found.size() == 0 && call.endsWith("cpp2.php") ? error("404", "no device") : new JsonObject();
                r.add("devices", found);
                reply(ex, r);
                break;
            }
            case "cms/logonapi": {
                JsonObject u = first(users, o -> str(o, "email").equals(p.get("email")) && str(o, "password").equals(p.get("password")));
                JsonObject r = error(u == null ? "401" : "0", u == null ? "wrong email or password" : "");
                r.addProperty("enableShare", u == null ? "0" : str(u, "enableShare"));
                reply(ex, r);
                break;
            }
            default:
                ReplacementServer.send(ex, 404, "text/plain", "no such call " + call);
        }
    }

    /** The share page: the media named by imgID/shareID, or the card carried in j. */
    private void share(HttpExchange ex, Map<String, String> p) throws IOException {
        JsonObject m = first(media, o -> str(o, "imageid").equals(p.get("imgID")) && str(o, "shareid").equals(p.get("shareID")));
        if (m == null && !p.getOrDefault("j", "").isEmpty()) {
            m = JsonParser.parseString(new String(Base64.getDecoder().decode(p.get("j")), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (m == null) {
            ReplacementServer.send(ex, 404, "text/html", "<html><body>Media not found</body></html>");
            return;
        }
        ReplacementServer.send(ex, 200, "text/html", "<html><head><title>" + str(m, "event") + "</title></head><body><h1>" + str(m, "desc")
                + "</h1><img src=\"" + str(m, "bigurl") + "\"></body></html>");
    }

    private void file(HttpExchange ex, String path) throws IOException {
        String url = ex.getRequestURI().toString();
        JsonObject m = first(media, o -> str(o, "url").endsWith(url) || str(o, "bigurl").endsWith(url));
        // Every media or ad path answers 200 with plain text, even an unknown one. The text is the
        // matching media's desc, or else the last path segment, so no image bytes are ever served,
        // as a real media host would.
        ReplacementServer.send(ex, 200, "text/plain", m != null ? str(m, "desc") : path.substring(path.lastIndexOf('/') + 1));
    }

    // ---- answers ----

    private JsonObject ads(Map<String, String> p) {
        JsonObject project = project(p.get("sdk_key"));
        JsonArray urls = new JsonArray();
        if (project != null) {
            for (JsonElement e : project.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (near(ad, p)) urls.add(str(ad, "url"));
            }
        }
        JsonObject r = error(urls.size() > 0 ? "0" : "404", urls.size() > 0 ? "" : "no ad here");
        r.add("url", urls);
        r.addProperty("show", urls.size() > 0 ? "true" : "false");
        return r;
    }

    private JsonObject imgs(Map<String, String> p, String me, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : media) {
            if (filter.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        list.sort(order);
        int start = num(p.get("after")) + num(p.get("offset"));
        int end = Math.min(list.size(), start + (num(p.get("limit")) > 0 ? num(p.get("limit")) : 20));
        JsonArray out = new JsonArray();
        for (int i = start; i < end; i++) {
            out.add(img(list.get(i), me, p));
        }
        JsonObject r = error("0", "");
        r.addProperty("after", Math.max(start, end));
        r.addProperty("imgHeaderUrl", "");
        r.add("imgs", out);
        return r;
    }

    private JsonObject img(JsonObject m, String me, Map<String, String> p) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"imageid", "shareid", "hash", "userid", "eventId", "event", "desc", "location", "url", "bigurl"}) {
            o.addProperty(key, str(m, key));
        }
        o.add("time", m.get("time"));
        o.add("heightScale", m.get("heightScale"));
        o.addProperty("collectCount", likedBy(m).size());
        // This server keeps no comments, so commentNum is always 0 here, whatever the hosted
        // service would report.
        o.addProperty("commentNum", 0);
        o.addProperty("isLike", likedBy(m).contains(me));
        if (p.containsKey("lat") && p.containsKey("long")) {
            o.addProperty("nearbymedistance", distance(m, p));
        }
        JsonArray owner = new JsonArray();
        JsonObject u = user(str(m, "userid"));
        if (u != null) owner.add(userBrief(u));
        o.add("users", owner);
        return o;
    }

    private JsonObject groupByEvent(JsonObject page) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : page.getAsJsonArray("imgs")) {
            JsonObject img = e.getAsJsonObject();
            JsonObject g = groups.computeIfAbsent(str(img, "eventId"), id -> {
                JsonObject n = new JsonObject();
                n.addProperty("eventId", id);
                n.addProperty("event", str(img, "event"));
                n.add("imgs", new JsonArray());
                return n;
            });
            g.getAsJsonArray("imgs").add(img);
        }
        JsonArray events = new JsonArray();
        groups.values().forEach(events::add);
        page.remove("imgs");
        page.add("events", events);
        return page;
    }

    private JsonObject events(Map<String, String> p) {
        Map<String, JsonObject> events = new LinkedHashMap<>();
        String text = p.getOrDefault("searchText", "").toLowerCase();
        for (JsonElement e : media) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "event").toLowerCase().contains(text)) {
                JsonObject ev = events.computeIfAbsent(str(m, "eventId"), id -> new JsonObject());
                ev.addProperty("eventId", str(m, "eventId"));
                ev.addProperty("event", str(m, "event"));
                ev.addProperty("eventType", str(m, "eventType"));
                ev.addProperty("coverUrl", str(m, "url"));
            }
        }
        List<JsonObject> list = new ArrayList<>(events.values());
        int start = Math.min(list.size(), num(p.get("after")) + num(p.get("offset")));
        int end = Math.min(list.size(), start + (num(p.get("limit")) > 0 ? num(p.get("limit")) : 20));
        JsonArray out = new JsonArray();
        list.subList(start, end).forEach(out::add);
        JsonObject r = error("0", "");
        r.addProperty("after", end);
        r.add("events", out);
        return r;
    }

    private JsonObject detail(Map<String, String> p, String me) {
        JsonObject m = first(media, o -> str(o, "imageid").equals(p.get("imgId"))
                && (p.getOrDefault("shareId", "").isEmpty() || str(o, "shareid").equals(p.get("shareId"))));
        if (m == null) return error("404", "no image " + p.get("imgId"));
        JsonObject r = img(m, me, Map.of());
        r.addProperty("code", "0");
        r.addProperty("errMsg", "");
        for (String key : new String[]{"gpsLat", "gpsLong", "eventType"}) {
            r.addProperty(key, str(m, key));
        }
        // Views are not counted here, so viewCount is always 0.
        r.addProperty("viewCount", 0);
        r.addProperty("date", String.valueOf(m.get("time").getAsLong()));
        r.addProperty("shMode", "1");
        return r;
    }

    private void like(HttpExchange ex, Map<String, String> p, String me) throws IOException {
        JsonObject m = first(media, o -> str(o, "imageid").equals(p.get("imgId")) && str(o, "shareid").equals(p.get("shareId")));
        if (m == null) {
            reply(ex, error("404", "no media " + p.get("imgId")));
            return;
        }
        JsonArray likedBy = m.getAsJsonArray("likedBy");
        boolean remove = likedBy.contains(new JsonPrimitive(me));
        if (remove) {
            likedBy.remove(new JsonPrimitive(me));
        } else {
            likedBy.add(me);
        }
        // The SDK reads this code as a number: 0 liked, 101 like taken back.
        JsonObject r = new JsonObject();
        r.addProperty("code", remove ? 101 : 0);
        r.addProperty("collectCount", likedBy.size());
        reply(ex, r);
    }

    private JsonObject upload(Map<String, String> p, String me) {
        JsonObject m = new JsonObject();
        // The uploaded image bytes are not stored. The new entry takes url and bigurl from the
        // seeded media whose hash equals the posted hash up to its first underscore, so "abc_2"
        // borrows the images of hash "abc". Without such a match, both URLs are empty.
        uploads++;
        m.addProperty("imageid", "IU" + uploads);
        m.addProperty("shareid", "SU" + uploads);
        m.addProperty("userid", me);
        m.addProperty("time", System.currentTimeMillis() / 1000);
        m.addProperty("heightScale", 1.0);
        for (String key : new String[]{"hash", "event", "eventId", "eventType", "desc", "tags", "loc", "gpsLat", "gpsLong", "comment"}) {
            m.addProperty(key.equals("loc") ? "location" : key, p.getOrDefault(key, ""));
        }
        JsonObject source = first(media, o -> str(o, "hash").equals(p.getOrDefault("hash", "").split("_")[0]));
        m.addProperty("url", source != null ? str(source, "url") : "");
        m.addProperty("bigurl", source != null ? str(source, "bigurl") : "");
        m.add("likedBy", new JsonArray());
        media.add(m);
        JsonObject r = error("0", "");
        r.addProperty("imageid", str(m, "imageid"));
        r.addProperty("shareid", str(m, "shareid"));
        return r;
    }

    private JsonObject follow(JsonObject me, String target) {
        if (user(target) == null) return error("404", "no user " + target);
        if (!me.has("follows")) me.add("follows", new JsonArray());
        if (!following(me).contains(target)) me.getAsJsonArray("follows").add(target);
        return error("0", "");
    }

    private JsonObject userList(Map<String, String> p, JsonObject me, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : users) {
            if (filter.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        int start = Math.min(list.size(), num(p.get("after")) + num(p.get("offset")));
        int end = Math.min(list.size(), start + (num(p.get("limit")) > 0 ? num(p.get("limit")) : 20));
        JsonArray out = new JsonArray();
        for (JsonObject u : list.subList(start, end)) {
            JsonObject o = userBrief(u);
            o.addProperty("userId", str(u, "userid"));
            o.addProperty("tags", str(u, "tags"));
            o.addProperty("isFollow", following(me).contains(str(u, "userid")));
            out.add(o);
        }
        JsonObject r = error("0", "");
        r.addProperty("after", end);
        r.add("users", out);
        return r;
    }

    private JsonObject profile(JsonObject me, JsonObject target) {
        if (target == null) return error("404", "no such user");
        JsonObject r = error("0", "");
        for (String key : new String[]{"username", "location", "website", "organization", "title", "tags", "email", "mobileNo", "mobileNoCtry", "profileImgURL"}) {
            r.addProperty(key, str(target, key));
        }
        String id = str(target, "userid");
        int followers = 0;
        int uploaded = 0;
        for (JsonElement e : users) {
            if (following(e.getAsJsonObject()).contains(id)) followers++;
        }
        for (JsonElement e : media) {
            if (str(e.getAsJsonObject(), "userid").equals(id)) uploaded++;
        }
        r.addProperty("numid", id);
        r.addProperty("loginEmail", str(target, "email"));
        r.addProperty("profileImgBigUrl", str(target, "profileImgURL"));
        r.addProperty("followOtherNum", following(target).size());
        r.addProperty("followMeNum", followers);
        r.addProperty("friendNum", following(target).size());
        r.addProperty("friendWaitNum", 0);
        r.addProperty("imgUploaded", uploaded);
        r.addProperty("isFollow", following(me).contains(id));
        return r;
    }

    // ---- helpers ----

    private JsonObject project(String key) {
        return first(projects, o -> str(o, "sdkKey").equals(key));
    }

    private JsonObject user(String id) {
        return id == null ? null : first(users, o -> str(o, "userid").equals(id));
    }

    private static JsonObject userBrief(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", str(u, "userid"));
        o.addProperty("username", str(u, "username"));
        o.addProperty("profileImgURL", str(u, "profileImgURL"));
        return o;
    }

    private static List<String> following(JsonObject u) {
        List<String> ids = new ArrayList<>();
        if (u != null && u.has("follows")) u.getAsJsonArray("follows").forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    private static List<String> likedBy(JsonObject m) {
        List<String> ids = new ArrayList<>();
        m.getAsJsonArray("likedBy").forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    private static boolean hasTags(JsonObject m, String tags) {
        if (tags == null || tags.isEmpty()) return true;
        for (String tag : tags.split(",")) {
            if (("," + str(m, "tags") + ",").contains("," + tag.trim() + ",")) return true;
        }
        return false;
    }

    private static boolean matches(JsonObject m, String text) {
        String t = text == null ? "" : text.toLowerCase();
        return (str(m, "desc") + " " + str(m, "event") + " " + str(m, "tags") + " " + str(m, "location")).toLowerCase().contains(t);
    }

    /** Within dist (or distance) km of lat/long when all are given. */
    private static boolean near(JsonObject m, Map<String, String> p) {
        String dist = p.getOrDefault("dist", p.get("distance"));
        if (dist == null || dist.isEmpty() || !p.containsKey("lat") || !p.containsKey("long")) return true;
        return distance(m, p) <= Double.parseDouble(dist);
    }

    private static double distance(JsonObject m, Map<String, String> p) {
        double lat1 = Math.toRadians(Double.parseDouble(p.get("lat")));
        double lat2 = Math.toRadians(m.has("gpsLat") ? m.get("gpsLat").getAsDouble() : m.get("lat").getAsDouble());
        double dLng = Math.toRadians((m.has("gpsLong") ? m.get("gpsLong").getAsDouble() : m.get("long").getAsDouble())
                - Double.parseDouble(p.get("long")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371.0 * 2 * Math.asin(Math.sqrt(a)) * 1000) / 1000.0;
    }

    private static Comparator<JsonObject> byTime() {
        return Comparator.comparingLong((JsonObject o) -> o.get("time").getAsLong()).reversed();
    }

    private static Comparator<JsonObject> byLikes() {
        return Comparator.comparingInt((JsonObject o) -> likedBy(o).size()).reversed().thenComparing(byTime());
    }

    private static Comparator<JsonObject> byDistance(Map<String, String> p) {
        return p.containsKey("lat") && p.containsKey("long") ? Comparator.comparingDouble(o -> distance(o, p)) : byTime();
    }

    private static JsonObject first(JsonArray array, Predicate<JsonObject> test) {
        for (JsonElement e : array) {
            if (test.test(e.getAsJsonObject())) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(String value) {
        try {
            return Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject error(String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("errMsg", message);
        return r;
    }

    private static void reply(HttpExchange ex, JsonObject answer) throws IOException {
        ReplacementServer.json(ex, 200, answer.toString());
    }

    /** Text parts of a multipart body by name; a file part gives its content. */
    private static Map<String, String> multipart(String body, String boundary) {
        Map<String, String> parts = new LinkedHashMap<>();
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String value = part.substring(split + 4);
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return parts;
    }
}
