/*
 * Serves the /nextplus/ context of a ReplacementServer from JSON files that register reads after
 * setting dir and base, before it creates the context. handle routes each request by path to one
 * of several handlers: picture generation, the startup and categories files, the api content
 * dispatcher, the ngs sign-in and follow handler, report collection, and the comment and graph
 * lookups; a RuntimeException from any of them becomes a 400 carrying its message. For content
 * lists, the articles are rebuilt on each request sorted newest first, filtered per route, sliced
 * by offset and limit in page, and shaped by item. Sign-in maps a token built from the uid back to
 * that uid, and follow lists start from follows.json and are kept per uid in memory; reports go
 * into one static list shared by every instance.
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * The Next Plus API (data/nextplus/), under /nextplus:
 * GET v1/startup (its hosts point back here), v1/categories; lists paged by offset/limit, answered
 * as {request{total_items}, articles}: v1/home, v1/home_latest, v1/home_mostlike|home_mosthit (ranked),
 * v1/news/category/{id}, v1/videos/category/{id}, v1/player/category/{id} (all), v1/topics,
 * v1/topics/topic/{ids}, v1/columns, v1/columns/column/{ids}, v1/myfollows/mytopics|mycolumns?ids=,
 * v1/focus/issue/{issue}, v1/celebrities/category/{id}, v1/celebrities/{cat}/news?celebrity_id=;
 * v1/myfollows/updates?topic_ids=&column_ids=&ts=; any v1 path with /article/id/{id} or
 * /player/play/{videoId} → {"article"}; an unknown topic (v1/topics/topic/{id}) is a 404. A video
 * item's action_url is its player link in the home and video lists, its article link elsewhere.
 * NGS: POST ngs/login_gigya (uid, timestamp, signature) → token; GET/POST ngs/follows/{topic|column}
 * (token, ids) keeps each user's follow ids. POST report (multipart) is kept (reports()).
 * fb/comments?streamID=&limit=, fb/graph?id=; img/{name}.png is a solid picture of its own colour.
 */
public class NextPlusApiService implements ReplacementServer.Service {

    private static final Pattern ARTICLE = Pattern.compile("/article/id/(\\d+)|/player/play/(\\d+)");
    private static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Map<String, List<Integer>>> follows = new ConcurrentHashMap<>();
    private Path dir;
    private String base;
    private JsonObject data;
    private JsonObject categories;
    private JsonObject comments;

    /** The news tips received by any server of this process, oldest first. */
    public static List<Map<String, String>> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    @Override
    public void register(ReplacementServer server) {
        dir = server.data("nextplus");
        base = server.url();
        data = read("articles.json");
        categories = read("categories.json");
        comments = read("comments.json");
        JsonObject stored = read("follows.json");
        for (String uid : stored.keySet()) {
            Map<String, List<Integer>> lists = new ConcurrentHashMap<>();
            for (String type : stored.getAsJsonObject(uid).keySet()) {
                lists.put(type, ints(stored.getAsJsonObject(uid).getAsJsonArray(type)));
            }
            follows.put(uid, lists);
        }
        server.http().createContext("/nextplus/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                ReplacementServer.json(exchange, 400, "{\"error\":\"" + e.getMessage() + "\"}");
            }
        });
    }

    private JsonObject read(String name) {
        try (Reader in = Files.newBufferedReader(dir.resolve(name))) {
            return new Gson().fromJson(in, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/nextplus".length());
        Map<String, String> q = ReplacementServer.query(exchange);
        if (path.startsWith("/img/")) {
            image(exchange, path.substring(5));
        } else if (path.equals("/v1/startup")) {
            ReplacementServer.json(exchange, 200, new String(Files.readAllBytes(dir.resolve("startup.json")),
                    StandardCharsets.UTF_8).replace("{base}", base));
        } else if (path.equals("/v1/categories")) {
            ReplacementServer.json(exchange, 200, categories.toString());
        } else if (path.startsWith("/v1/")) {
            JsonObject answer = api(path.substring(3), q);
            ReplacementServer.json(exchange, answer == null ? 404 : 200, answer == null ? "{}" : answer.toString());
        } else if (path.startsWith("/ngs/")) {
            ngs(exchange, path.substring(4));
        } else if (path.equals("/report") && exchange.getRequestMethod().equals("POST")) {
            reports.add(multipart(exchange));
            ReplacementServer.json(exchange, 200, "{\"meta\":{\"code\":\"200\"}}");
        } else if (path.equals("/fb/comments")) {
            JsonArray list = commentsOf(q.get("streamID"));
            JsonObject answer = new JsonObject();
            answer.addProperty("commentCount", list.size());
            JsonArray first = new JsonArray();
            int limit = num(q.get("limit"), list.size());
            for (int i = 0; i < list.size() && i < limit; i++) {
                first.add(list.get(i));
            }
            answer.add("comments", first);
            ReplacementServer.json(exchange, 200, answer.toString());
        } else if (path.equals("/fb/graph")) {
            JsonObject answer = new JsonObject();
            JsonObject article = articleByUrl(q.get("id"));
            answer.addProperty("id", q.getOrDefault("id", ""));
            answer.addProperty("shares", article == null ? 0 : article.get("likes").getAsInt());
            answer.addProperty("comments", commentsOf(q.get("id")).size());
            ReplacementServer.json(exchange, 200, answer.toString());
        } else if (path.equals("/tnc.html")) {
            ReplacementServer.send(exchange, 200, "text/html", "<html><body><h1>條款及細則</h1>"
                    + "<a href=\"close_popup\">OK</a></body></html>");
        } else {
            ReplacementServer.json(exchange, 404, "{}");
        }
    }

    // ---- content ----

    private JsonObject api(String path, Map<String, String> q) {
        Matcher article = ARTICLE.matcher(path);
        if (article.find()) {
            JsonObject a = article.group(1) != null ? article(Integer.parseInt(article.group(1)))
                    : filter(articles(), o -> o.has("video") && o.getAsJsonObject("video").get("id").getAsString()
                    .equals(article.group(2))).stream().findFirst().orElse(null);
            if (a == null) {
                return null;
            }
            JsonObject answer = new JsonObject();
            answer.add("article", details(a));
            return answer;
        }
        String[] seg = path.split("/");
        List<JsonObject> all = articles();
        switch (seg.length > 1 ? seg[1] : "") {
            case "home":
            case "home_latest":
                return page(all, q, false, true);
            case "home_mostlike":
                all.sort(Comparator.comparingInt((JsonObject a) -> -a.get("likes").getAsInt()));
                return page(all, q, true, true);
            case "home_mosthit":
                all.sort(Comparator.comparingInt((JsonObject a) -> -a.get("view_count").getAsInt()));
                return page(all, q, true, true);
            case "news":
                return page(filter(all, a -> !a.has("video") && inCategory(a, num(seg[3], 0))), q, false, false);
            case "videos":
            case "player":
                return page(filter(all, a -> a.has("video") && inCategory(a, num(seg[3], 0))), q, false, true);
            case "topics":
                if (seg.length > 3 && Arrays.stream(seg[3].split(",")).noneMatch(id -> topic(num(id, 0)) != null)) {
                    return null;
                }
                return page(seg.length > 3 ? ofIds(all, "topic", seg[3]) : firstOfEach(all, "topic"), q, false, false);
            case "columns":
                return page(seg.length > 3 ? ofIds(all, "column", seg[3]) : firstOfEach(all, "column"), q, false, false);
            case "myfollows":
                if (seg[2].equals("updates")) {
                    return updates(all, q);
                }
                return page(ofIds(all, seg[2].equals("mytopics") ? "topic" : "column", q.getOrDefault("ids", "")), q, false, false);
            case "focus":
                return page(filter(all, a -> a.get("issue_id").getAsString().equals(seg[3])), q, false, false);
            case "celebrities":
                return seg[2].equals("category") ? celebrities(num(seg[3], 0), q) : celebrityNews(q);
            default:
                return null;
        }
    }

    private List<JsonObject> articles() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("articles")) {
            list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingLong((JsonObject a) -> -a.get("pub_date").getAsLong()));
        return list;
    }

    private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> keep) {
        return list.stream().filter(keep).collect(Collectors.toList());
    }

    private JsonObject article(int id) {
        return filter(articles(), a -> a.get("id").getAsInt() == id).stream().findFirst().orElse(null);
    }

    private JsonObject articleByUrl(String url) {
        return filter(articles(), a -> shareUrl(a).equals(url)).stream().findFirst().orElse(null);
    }

    /** A section id, its category's id, or a sub section id: whether the article is in it. */
    private boolean inCategory(JsonObject a, int id) {
        int cat = a.get("category").getAsInt();
        if (cat == id) {
            return true;
        }
        JsonObject parent = parentOf(cat);
        return parent != null && parent.get("id").getAsInt() == id;
    }

    private JsonObject parentOf(int sectionId) {
        for (JsonElement c : categories.getAsJsonArray("categories")) {
            JsonArray subs = c.getAsJsonObject().getAsJsonArray("subsections");
            for (int i = 0; subs != null && i < subs.size(); i++) {
                if (subs.get(i).getAsJsonObject().get("id").getAsInt() == sectionId) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private String sectionName(int sectionId) {
        JsonObject parent = parentOf(sectionId);
        for (JsonElement s : parent.getAsJsonArray("subsections")) {
            if (s.getAsJsonObject().get("id").getAsInt() == sectionId) {
                return s.getAsJsonObject().get("menu_name").getAsString();
            }
        }
        return "";
    }

    private List<JsonObject> ofIds(List<JsonObject> all, String key, String ids) {
        List<String> wanted = Arrays.asList(ids.split(","));
        return filter(all, a -> a.has(key) && wanted.contains(a.get(key).getAsString()));
    }

    /** The latest article of each topic or column. */
    private List<JsonObject> firstOfEach(List<JsonObject> all, String key) {
        Map<String, JsonObject> first = new LinkedHashMap<>();
        for (JsonObject a : all) {
            if (a.has(key)) {
                first.putIfAbsent(a.get(key).getAsString(), a);
            }
        }
        return new ArrayList<>(first.values());
    }

    private JsonObject page(List<JsonObject> list, Map<String, String> q, boolean ranked, boolean playLinks) {
        int offset = num(q.get("offset"), 0);
        int limit = num(q.get("limit"), list.size());
        JsonArray items = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) {
            JsonObject item = item(list.get(i), playLinks);
            if (ranked) {
                item.addProperty("rank", i + 1);
            }
            items.add(item);
        }
        return result(list.size(), items);
    }

    private static JsonObject result(int total, JsonArray items) {
        JsonObject request = new JsonObject();
        request.addProperty("total_items", total);
        JsonObject answer = new JsonObject();
        answer.add("request", request);
        answer.add("articles", items);
        return answer;
    }

    private String shareUrl(JsonObject a) {
        return base + "/nextplus/share/article/" + a.get("id").getAsInt();
    }

    private JsonObject img(String name) {
        JsonObject image = new JsonObject();
        image.addProperty("url", base + "/nextplus/img/" + name + ".png");
        image.addProperty("width", 640);
        image.addProperty("height", 360);
        image.addProperty("aspect_ratio", 640 / 360.0);
        return image;
    }

    /** The list form every list parser reads. */
    private JsonObject item(JsonObject a, boolean playLink) {
        int id = a.get("id").getAsInt();
        int cat = a.get("category").getAsInt();
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("issue_id", a.get("issue_id").getAsString());
        item.addProperty("pub_date", a.get("pub_date").getAsLong());
        item.addProperty("title", a.get("title").getAsString());
        item.addProperty("sns_url", shareUrl(a));
        item.addProperty("fb_url", shareUrl(a));
        item.addProperty("view_count", a.get("view_count").getAsInt());
        item.addProperty("fb_like", a.get("likes").getAsInt());
        item.addProperty("perspective_id", cat);
        item.addProperty("perspective_name", sectionName(cat));
        item.addProperty("perspective_name_bg_color", a.has("video") ? "C62828" : "1565C0");
        item.addProperty("waterfall_cell_type", a.get("cell").getAsInt());
        item.addProperty("intro", a.getAsJsonArray("paragraphs").get(0).getAsJsonObject().get("text").getAsString());
        JsonObject cell = img(a.get("image").getAsString());
        cell.addProperty("caption", a.get("title").getAsString());
        cell.add("thumbnail", img(a.get("image").getAsString()));
        item.add("waterfall_cell_image", cell);
        item.add("headline_image", img(a.get("image").getAsString()));
        JsonObject video = new JsonObject();
        JsonObject preview = new JsonObject();
        item.addProperty("action_url", "/article/id/" + id + "/issue/" + a.get("issue_id").getAsString()
                + "/category_id/" + cat);
        if (a.has("video")) {
            JsonObject v = a.getAsJsonObject("video");
            if (playLink) {
                item.addProperty("action_url", "/player/play/" + v.get("id").getAsInt() + "/category_id/" + cat);
            }
            item.addProperty("video_id", v.get("id").getAsInt());
            video.addProperty("id", v.get("id").getAsInt());
            video.addProperty("title", v.get("title").getAsString());
            video.addProperty("url", base + "/nextplus/video/" + v.get("id").getAsInt() + ".mp4");
            preview.addProperty("url", base + "/nextplus/img/" + a.get("image").getAsString() + ".png");
        } else {
            video.addProperty("id", 0);
            video.addProperty("title", "");
            video.addProperty("url", "");
            preview.addProperty("url", "");
        }
        video.add("preview_image", preview);
        item.add("video", video);
        JsonArray paragraphs = new JsonArray();
        paragraphs.add(a.getAsJsonArray("paragraphs").get(0));
        item.add("paragraphs", paragraphs);
        if (a.has("topic")) {
            item.add("topic", topic(a.get("topic").getAsInt()));
        }
        if (a.has("column")) {
            item.add("column", column(a.get("column").getAsInt()));
        }
        return item;
    }

    private JsonObject topic(int id) {
        for (JsonElement e : data.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("id").getAsInt() == id) {
                JsonObject topic = new JsonObject();
                topic.addProperty("id", id);
                topic.addProperty("title", t.get("title").getAsString());
                topic.addProperty("sns_url", base + "/nextplus/share/topic/" + id);
                JsonObject cell = img(t.get("image").getAsString());
                cell.addProperty("caption", t.get("title").getAsString());
                topic.add("waterfall_cell_image", cell);
                topic.add("intro_image", img(t.get("image").getAsString()));
                topic.add("headline_image", img(t.get("image").getAsString()));
                return topic;
            }
        }
        return null;
    }

    private JsonObject column(int id) {
        for (JsonElement e : data.getAsJsonArray("columns")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsInt() == id) {
                JsonObject writer = c.getAsJsonObject("columnist");
                JsonObject columnist = new JsonObject();
                columnist.addProperty("id", writer.get("id").getAsInt());
                columnist.addProperty("name", writer.get("name").getAsString());
                columnist.add("avator_image", img(writer.get("image").getAsString()));
                JsonObject column = new JsonObject();
                column.addProperty("id", id);
                column.addProperty("title", c.get("title").getAsString());
                column.addProperty("sns_url", base + "/nextplus/share/column/" + id);
                column.add("columnist", columnist);
                column.add("waterfall_cell_image", img(c.get("image").getAsString()));
                column.add("headline_image", img(c.get("image").getAsString()));
                return column;
            }
        }
        return null;
    }

    /** The article form ArticleDetailsParser reads, with its related, same-section and top lists. */
    private JsonObject details(JsonObject a) {
        JsonObject d = item(a, false);
        d.addProperty("excerpt", d.get("intro").getAsString());
        d.add("intro_image", img(a.get("image").getAsString()));
        JsonArray paragraphs = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("paragraphs")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            JsonArray images = new JsonArray();
            if (p.has("images")) {
                for (JsonElement name : p.getAsJsonArray("images")) {
                    JsonObject image = img(name.getAsString());
                    image.addProperty("caption", a.get("title").getAsString());
                    images.add(image);
                }
            }
            p.add("images", images);
            paragraphs.add(p);
        }
        d.add("paragraphs", paragraphs);
        if (!a.has("video")) {
            d.remove("video");
        }
        int id = a.get("id").getAsInt();
        List<JsonObject> others = filter(articles(), o -> o.get("id").getAsInt() != id);
        String key = a.has("topic") ? "topic" : "column";
        d.add("related_articles", links("相關新聞", filter(others, o -> a.has(key) && a.get(key).equals(o.get(key)))));
        d.add("more_articles", links("同類新聞", filter(others, o -> o.get("category").equals(a.get("category")))));
        others.sort(Comparator.comparingInt((JsonObject o) -> -o.get("view_count").getAsInt()));
        d.add("editorial_picks", links("編輯推介", others.subList(0, Math.min(3, others.size()))));
        return d;
    }

    private JsonObject links(String title, List<JsonObject> list) {
        JsonArray items = new JsonArray();
        for (JsonObject o : list) {
            JsonObject link = item(o, false);
            link.add("thumbnail", img(o.get("image").getAsString()));
            items.add(link);
        }
        JsonObject section = new JsonObject();
        section.addProperty("title", title);
        section.add("articles", items);
        return section;
    }

    private JsonObject updates(List<JsonObject> all, Map<String, String> q) {
        long ts = num(q.get("ts"), 0);
        List<String> topics = Arrays.asList(q.getOrDefault("topic_ids", "").split(","));
        List<String> columns = Arrays.asList(q.getOrDefault("column_ids", "").split(","));
        JsonArray ids = new JsonArray();
        for (JsonObject a : all) {
            boolean followed = a.has("topic") && topics.contains(a.get("topic").getAsString())
                    || a.has("column") && columns.contains(a.get("column").getAsString());
            if (followed && a.get("pub_date").getAsLong() > ts) {
                ids.add(a.get("id").getAsInt());
            }
        }
        JsonObject request = new JsonObject();
        request.addProperty("server_current_ts", System.currentTimeMillis() / 1000);
        JsonObject answer = new JsonObject();
        answer.add("request", request);
        answer.add("articles", ids);
        return answer;
    }

    private JsonObject celebrity(JsonObject c) {
        JsonObject celebrity = new JsonObject();
        String id = c.get("celebrity_id").getAsString();
        celebrity.addProperty("celebrity_id", id);
        celebrity.addProperty("celebrity_name", c.get("celebrity_name").getAsString());
        celebrity.addProperty("rank", c.get("rank").getAsInt());
        celebrity.addProperty("type", "celebrity");
        celebrity.addProperty("default_image", base + "/nextplus/img/" + c.get("image").getAsString() + ".png");
        celebrity.addProperty("icon_path", base + "/nextplus/img/" + c.get("image").getAsString() + "-icon.png");
        celebrity.addProperty("action_url", "/celebrities?celebrities_id=" + id + "&celebrities_cat="
                + c.get("category").getAsInt());
        JsonObject cell = img(c.get("image").getAsString());
        cell.addProperty("caption", c.get("celebrity_name").getAsString());
        cell.add("thumbnail", img(c.get("image").getAsString()));
        celebrity.add("waterfall_cell_image", cell);
        return celebrity;
    }

    private JsonObject celebrities(int category, Map<String, String> q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("celebrities")) {
            if (e.getAsJsonObject().get("category").getAsInt() == category) {
                list.add(e.getAsJsonObject());
            }
        }
        int offset = num(q.get("offset"), 0);
        int limit = num(q.get("limit"), list.size());
        JsonArray items = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) {
            JsonObject c = celebrity(list.get(i));
            JsonArray titles = new JsonArray();
            for (JsonElement id : list.get(i).getAsJsonArray("articles")) {
                JsonObject title = new JsonObject();
                title.addProperty("title", article(id.getAsInt()).get("title").getAsString());
                titles.add(title);
            }
            c.add("articles", titles);
            items.add(c);
        }
        JsonObject answer = result(list.size(), new JsonArray());
        answer.remove("articles");
        answer.add("celebrities", items);
        return answer;
    }

    private JsonObject celebrityNews(Map<String, String> q) {
        for (JsonElement e : data.getAsJsonArray("celebrities")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("celebrity_id").getAsString().equals(q.get("celebrity_id"))) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement id : c.getAsJsonArray("articles")) {
                    list.add(article(id.getAsInt()));
                }
                JsonObject answer = page(list, q, false, false);
                answer.add("celebrities", celebrity(c));
                return answer;
            }
        }
        return null;
    }

    private JsonArray commentsOf(String shareUrl) {
        JsonObject a = articleByUrl(shareUrl);
        JsonArray list = a == null ? null : comments.getAsJsonArray(a.get("id").getAsString());
        JsonArray answer = new JsonArray();
        for (int i = 0; list != null && i < list.size(); i++) {
            JsonObject c = list.get(i).getAsJsonObject().deepCopy();
            JsonObject sender = c.getAsJsonObject("sender");
            sender.addProperty("photoURL", base + "/nextplus/" + sender.get("photoURL").getAsString());
            answer.add(c);
        }
        return answer;
    }

    // ---- NGS sign-in and follow lists ----

    private void ngs(HttpExchange exchange, String path) throws IOException {
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> form = post ? ReplacementServer.parseForm(ReplacementServer.body(exchange))
                : ReplacementServer.query(exchange);
        if (path.equals("/login_gigya") && post) {
            String uid = form.getOrDefault("uid", "");
            if (uid.isEmpty() || form.getOrDefault("signature", "").isEmpty()) {
                ReplacementServer.json(exchange, 401, "{\"meta\":{\"code\":\"401\"}}");
                return;
            }
            String token = "token-" + uid;
            tokens.put(token, uid);
            follows.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
            ReplacementServer.json(exchange, 200, "{\"meta\":{\"code\":\"200\"},\"response\":{\"auth_session\":{\"token\":\""
                    + token + "\"},\"user\":{\"id\":\"ngs-" + uid + "\"}}}");
            return;
        }
        String uid = tokens.get(form.getOrDefault("token", ""));
        if (!path.startsWith("/follows/") || uid == null) {
            ReplacementServer.json(exchange, uid == null ? 401 : 404, "{\"meta\":{\"code\":\"" + (uid == null ? 401 : 404) + "\"}}");
            return;
        }
        String type = path.substring("/follows/".length());
        Map<String, List<Integer>> lists = follows.get(uid);
        if (post) {
            List<Integer> ids = new ArrayList<>();
            for (String id : form.getOrDefault("ids", "").split(",")) {
                if (!id.isEmpty()) {
                    ids.add(Integer.parseInt(id));
                }
            }
            lists.put(type, ids);
            ReplacementServer.json(exchange, 200, "{\"meta\":{\"code\":\"200\"}}");
            return;
        }
        JsonObject entry = new JsonObject();
        entry.add(type, new Gson().toJsonTree(lists.getOrDefault(type, new ArrayList<>())));
        JsonArray result = new JsonArray();
        result.add(entry);
        JsonObject response = new JsonObject();
        response.add("result", result);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        ReplacementServer.json(exchange, 200, answer.toString());
    }

    // ---- helpers ----

    private static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = ReplacementServer.body(exchange);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            int start = part.indexOf("\r\n\r\n");
            if (name.find() && start >= 0) {
                String value = part.substring(start + 4, Math.max(start + 4, part.length() - 2));
                fields.put(name.group(1), name.group(3) != null ? name.group(3) : value);
            }
        }
        return fields;
    }

    private void image(HttpExchange exchange, String name) throws IOException {
        int hash = name.hashCode();
        BufferedImage picture = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(new Color(60 + (hash & 0x7f), 60 + (hash >> 8 & 0x7f), 60 + (hash >> 16 & 0x7f)));
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, out.size());
        exchange.getResponseBody().write(out.toByteArray());
        exchange.close();
    }

    private static int num(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static List<Integer> ints(JsonArray array) {
        List<Integer> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsInt());
        }
        return list;
    }
}
