package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The news API under /news (the app's news domain is {server}/news):
 * {@code /news/v1/[nextplus/]{brand}/{Function}} for startup, SideMenu, HotTag, Adtag, ArticleDetail,
 * Related/ArticleList, ArticleList (the side menu's listing paths), MarqueeList, Search, BookMark,
 * Theme/TagList, VideoCount, MagazineArchive (issues by day) and UGCUpload (readers' reports, POST); {@code /news/v3/startup}; and the images, videos and web pages its
 * answers link to ({@code /news/img/}, {@code /news/video/}, {@code /news/web/}).
 */
public class NewsApiService implements ReplacementServer.Service {

    private static final Set<String> BRANDS = Set.of("1", "2", "3", "4", "5", "6");

    private NewsData data;

    /** Readers' reports posted to UGCUpload, kept in memory. */
    final List<Map<String, String>> reports = new ArrayList<>();

    @Override
    public void register(ReplacementServer server) {
        try {
            data = new NewsData(server.data("news"));
        } catch (IOException e) {
            throw new IllegalStateException("news data: " + e, e);
        }
        server.http().createContext("/news/", exchange -> {
            try {
                handle(exchange, server);
            } catch (RuntimeException e) {
                ReplacementServer.json(exchange, 500, "{\"state\":\"ERROR\",\"message\":" + quote(e.toString()) + "}");
            }
        });
    }

    private void handle(HttpExchange exchange, ReplacementServer server) throws IOException {
        String base = base(exchange, server);
        String path = exchange.getRequestURI().getPath().substring("/news/".length());
        Map<String, String> query = ReplacementServer.query(exchange);
        if ("POST".equals(exchange.getRequestMethod())) {
            query.putAll(ReplacementServer.parseForm(ReplacementServer.body(exchange)));
        }
        if (path.startsWith("img/")) {
            image(exchange, path.substring(4), query);
            return;
        }
        if (path.startsWith("video/")) {
            ReplacementServer.send(exchange, path.endsWith(".mp4") ? 200 : 404, "video/mp4", "");
            return;
        }
        if (path.startsWith("web/")) {
            web(exchange, path.substring(4));
            return;
        }
        if (path.equals("v3/startup")) {
            JsonObject products = data.read("startup_v3.json", base, "").getAsJsonObject();
            JsonElement answer = products.get(query.getOrDefault("brandProduct", ""));
            ReplacementServer.json(exchange, 200, answer != null ? answer.toString()
                    : "{\"service\":{\"iap\":{\"enable\":\"false\"}}}");
            return;
        }
        // v1/[nextplus/]{brand}/{Function}; a listing path may carry "&Key=value" after the function
        String[] parts = path.split("/", 4);
        int at = parts.length > 2 && parts[1].equals("nextplus") ? 2 : 1;
        if (!parts[0].equals("v1") || parts.length <= at + 1) {
            ReplacementServer.json(exchange, 404, "{\"state\":\"NOT_FOUND\"}");
            return;
        }
        String brand = parts[at];
        String apiVersion = at == 2 ? "v1/nextplus/" + brand : "v1/" + brand;
        String function = path.substring(apiVersion.length() + 1);
        int amp = function.indexOf('&');
        if (amp >= 0) {
            query.putAll(ReplacementServer.parseForm(function.substring(amp + 1)));
            function = function.substring(0, amp);
        }
        if (!BRANDS.contains(brand)) {
            ReplacementServer.json(exchange, 200, "{\"state\":\"INVALID_BRAND\"}");
            return;
        }
        JsonObject answer = answer(function, query, brand, base, apiVersion);
        if (answer == null) {
            ReplacementServer.json(exchange, 404, "{\"state\":\"NOT_FOUND\"}");
        } else {
            answer.addProperty("resTime", String.valueOf(System.currentTimeMillis() / 1000));
            ReplacementServer.json(exchange, 200, answer.toString());
        }
    }

    JsonObject answer(String function, Map<String, String> q, String brand, String base, String apiVersion) throws IOException {
        switch (function) {
            case "startup":
                return envelope(data.read("startup.json", base, apiVersion));
            case "SideMenu": {
                JsonArray menus = data.read("sidemenu.json", base, apiVersion).getAsJsonArray();
                countVideos(menus);
                return envelope(menus);
            }
            case "HotTag":
                return hotTags(brand);
            case "Adtag":
                return envelope(data.read("adtags.json", base, apiVersion).toString().replace("{brand}", brand));
            case "ArticleDetail":
                return detail(q, base);
            case "Related/ArticleList": {
                NewsData.Article article = data.find(q.getOrDefault("mlArticleId", ""));
                if (article == null) {
                    return state("NOT_FOUND");
                }
                return page(data.related(article), q, base);
            }
            case "ArticleList":
                return page(sorted(filter(q), q.get("SortBy")), q, base);
            case "MarqueeList":
                return marquees();
            case "Search":
                return search(q, base);
            case "BookMark": {
                List<NewsData.Article> list = new ArrayList<>();
                for (String id : new LinkedHashSet<>(List.of(q.getOrDefault("ArticleIds", "").split(",")))) {
                    NewsData.Article article = data.find(id.trim());
                    if (article != null) {
                        list.add(article);
                    }
                }
                return page(list, q, base);
            }
            case "Theme/TagList":
                return themes(q, base, apiVersion);
            case "MagazineArchive":
                return issues(q, base);
            case "UGCUpload": {
                if (q.getOrDefault("title", "").isBlank() || q.getOrDefault("content", "").isBlank()) {
                    return state("INVALID");
                }
                reports.add(Map.copyOf(q));
                JsonObject content = new JsonObject();
                content.addProperty("id", reports.size());
                JsonObject o = state("success");
                o.add("content", content);
                return o;
            }
            case "VideoCount": {
                String issue = q.getOrDefault("IssueId", "");
                JsonObject content = new JsonObject();
                content.addProperty("count", data.articles.stream().filter(a -> a.video && a.date.equals(issue)).count());
                JsonObject o = state("success");
                o.add("content", content);
                return o;
            }
            default:
                return null;
        }
    }

    // ---- answers ----

    private JsonObject detail(Map<String, String> q, String base) {
        NewsData.Article article = q.containsKey("mlArticleId")
                ? data.find(q.get("mlArticleId"))
                : data.findByBrandId(q.getOrDefault("BrandArticleId", ""), q.getOrDefault("IssueId", ""));
        if (article == null) {
            return state("NOT_FOUND");
        }
        JsonObject o = state("success");
        o.add("content", data.detail(article, base));
        return o;
    }

    /** ArticleList: Type category (CatId), theme (ThemeId), tag (TagName), column (ColumnId) or video; IssueId = a day. */
    private List<NewsData.Article> filter(Map<String, String> q) {
        String type = q.getOrDefault("Type", "");
        Predicate<NewsData.Article> match;
        switch (type) {
            case "category":
                match = a -> a.cat.equals(q.get("CatId"));
                break;
            case "theme":
                match = a -> q.getOrDefault("ThemeId", "").equals(a.themeId);
                break;
            case "tag":
                match = a -> a.tags.contains(q.get("TagName"));
                break;
            case "column":
                match = a -> a.column != null && NewsData.str(a.column, "id").equals(q.get("ColumnId"));
                break;
            case "video":
                match = a -> a.video;
                break;
            default:
                match = a -> true;
        }
        String issue = q.get("IssueId");
        List<NewsData.Article> list = new ArrayList<>();
        for (NewsData.Article a : data.articles) {
            if (match.test(a) && (issue == null || issue.isEmpty() || a.date.equals(issue))) {
                list.add(a);
            }
        }
        return list;
    }

    /** SortBy: LATEST (default), VIEW, LIKE, COMMENT; PAGE keeps the data's (print) order. */
    private static List<NewsData.Article> sorted(List<NewsData.Article> list, String sortBy) {
        Comparator<NewsData.Article> latest = Comparator.comparingLong((NewsData.Article a) -> a.epoch).reversed();
        String sort = sortBy == null ? "" : sortBy.toUpperCase(Locale.ROOT);
        switch (sort) {
            case "VIEW":
                list.sort(Comparator.comparingInt((NewsData.Article a) -> a.views).reversed().thenComparing(latest));
                break;
            case "LIKE":
                list.sort(Comparator.comparingInt((NewsData.Article a) -> a.likes).reversed().thenComparing(latest));
                break;
            case "COMMENT":
                list.sort(Comparator.comparingInt((NewsData.Article a) -> a.comments).reversed().thenComparing(latest));
                break;
            case "PAGE":
                break;
            default:
                list.sort(latest);
        }
        return list;
    }

    /** Search: KeyWord in title, body or tags (case ignored); Sort RELEVANCE (default) or TIME. */
    private JsonObject search(Map<String, String> q, String base) {
        String keyword = q.getOrDefault("KeyWord", "").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return state("NOT_FOUND");
        }
        List<NewsData.Article> list = new ArrayList<>();
        Map<NewsData.Article, Integer> score = new java.util.HashMap<>();
        for (NewsData.Article a : data.articles) {
            int s = 3 * count(a.title, keyword) + count(a.text(), keyword);
            for (String tag : a.tags) {
                s += tag.equalsIgnoreCase(keyword) ? 2 : 0;
            }
            if (s > 0) {
                score.put(a, s);
                list.add(a);
            }
        }
        sorted(list, "LATEST");
        if (!"TIME".equalsIgnoreCase(q.get("Sort"))) {
            list.sort(Comparator.comparingInt((NewsData.Article a) -> score.get(a)).reversed());
        }
        JsonObject content = new JsonObject();
        content.add("queryResult", page(list, q, base));
        JsonObject o = state("success");
        o.add("content", content);
        return o;
    }

    private static int count(String text, String keyword) {
        String lower = text.toLowerCase(Locale.ROOT);
        int n = 0;
        for (int i = lower.indexOf(keyword); i >= 0; i = lower.indexOf(keyword, i + keyword.length())) {
            n++;
        }
        return n;
    }

    /** Theme/TagList: one row per theme that has articles, newest first, opening that theme's list. */
    private JsonObject themes(Map<String, String> q, String base, String apiVersion) {
        JsonArray rows = new JsonArray();
        List<Map.Entry<String, String>> themes = new ArrayList<>(data.themes.entrySet());
        themes.sort(Comparator.comparingLong((Map.Entry<String, String> t) -> latest(t.getKey())).reversed());
        for (Map.Entry<String, String> theme : themes) {
            long count = data.articles.stream().filter(a -> theme.getKey().equals(a.themeId)).count();
            if (count == 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("articleType", 1);
            row.addProperty("mlArticleId", theme.getKey());
            row.addProperty("themeId", theme.getKey());
            row.addProperty("themeName", theme.getValue());
            row.addProperty("title", theme.getValue());
            row.addProperty("label", count + " 篇");
            row.addProperty("displayTime", String.valueOf(latest(theme.getKey())));
            row.addProperty("api", "/" + apiVersion + "/ArticleList?Type=theme&ThemeId=" + theme.getKey());
            JsonObject image = new JsonObject();
            image.addProperty("type", "image");
            image.addProperty("title", theme.getValue());
            image.addProperty("smallPath", NewsData.image(base, "theme_" + theme.getKey(), 320, 180));
            image.addProperty("largePath", NewsData.image(base, "theme_" + theme.getKey(), 640, 360));
            image.addProperty("width", "640");
            image.addProperty("height", "360");
            JsonArray media = new JsonArray();
            media.add(image);
            row.add("mediaGroup", media);
            rows.add(row);
        }
        return pageOf(rows, q);
    }

    /** MagazineArchive: one issue per day that has articles, newest first, opening the news menu for that day. */
    private JsonObject issues(Map<String, String> q, String base) {
        JsonArray rows = new JsonArray();
        data.articles.stream().map(a -> a.date).distinct().sorted(Comparator.reverseOrder()).forEach(date -> {
            JsonObject row = new JsonObject();
            row.addProperty("issueId", date);
            row.addProperty("title", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6));
            row.addProperty("coverImage", NewsData.image(base, "issue_" + date, 240, 320));
            row.addProperty("action", "motherlodenext://menu?m=10001");
            rows.add(row);
        });
        return pageOf(rows, q);
    }

    private long latest(String themeId) {
        return data.articles.stream().filter(a -> themeId.equals(a.themeId)).mapToLong(a -> a.epoch).max().orElse(0);
    }

    private JsonObject marquees() {
        List<NewsData.Article> list = new ArrayList<>();
        for (NewsData.Article a : data.articles) {
            if (a.marquee) {
                list.add(a);
            }
        }
        JsonArray marquees = new JsonArray();
        for (NewsData.Article a : sorted(list, "LATEST")) {
            JsonObject m = new JsonObject();
            m.addProperty("title", a.title);
            m.addProperty("link", "motherlodenext://article?a=" + a.mlArticleId + "&b=" + a.brand);
            m.addProperty("brandId", a.brand);
            marquees.add(m);
        }
        JsonObject content = new JsonObject();
        content.add("marquees", marquees);
        JsonObject o = state("success");
        o.add("content", content);
        return o;
    }

    private JsonObject hotTags(String brand) throws IOException {
        JsonArray tags = data.read("hottags.json").getAsJsonArray();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : tags) {
            list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingInt(t -> t.get("order").getAsInt()));
        JsonArray content = new JsonArray();
        for (JsonObject t : list) {
            JsonObject tag = new JsonObject();
            tag.addProperty("brandTagsId", brand + "_" + t.get("order").getAsInt());
            tag.addProperty("createDate", NewsData.str(t, "date"));
            tag.addProperty("updateDate", NewsData.str(t, "date"));
            tag.addProperty("name", NewsData.str(t, "name"));
            tag.addProperty("order", t.get("order").getAsInt());
            content.add(tag);
        }
        return pageOf(content, Map.of());
    }

    /** A video-layout menu ("4") carries the number of video articles. */
    private void countVideos(JsonArray menus) {
        long videos = data.articles.stream().filter(a -> a.video).count();
        for (JsonElement e : menus) {
            JsonObject menu = e.getAsJsonObject();
            if ("4".equals(NewsData.str(menu, "layout"))) {
                menu.addProperty("videoCount", videos);
            }
            if (menu.has("submenu")) {
                countVideos(menu.getAsJsonArray("submenu"));
            }
        }
    }

    // ---- envelopes ----

    private JsonObject page(List<NewsData.Article> list, Map<String, String> q, String base) {
        JsonArray items = new JsonArray();
        for (NewsData.Article a : list) {
            items.add(data.listItem(a, base));
        }
        return pageOf(items, q);
    }

    /** The list envelope: items Start .. Start+Offset (all from Start without Offset), total = all items. */
    static JsonObject pageOf(JsonArray items, Map<String, String> q) {
        int start = number(q.get("Start"), 0);
        int offset = number(q.get("Offset"), items.size());
        JsonArray content = new JsonArray();
        for (int i = Math.max(start, 0); i < items.size() && i < start + offset; i++) {
            content.add(items.get(i));
        }
        JsonObject o = state("success");
        o.addProperty("total", String.valueOf(items.size()));
        o.add("content", content);
        return o;
    }

    private static int number(String text, int fallback) {
        try {
            return text == null || text.isEmpty() ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject envelope(Object content) {
        JsonObject o = state("success");
        o.add("content", content instanceof JsonElement ? (JsonElement) content
                : com.google.gson.JsonParser.parseString(content.toString()));
        return o;
    }

    static JsonObject state(String state) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        return o;
    }

    // ---- images, videos, web pages ----

    /** A web page of data/news/web, or an article as a page (its sharing URL). */
    private void web(HttpExchange exchange, String name) throws IOException {
        if (name.startsWith("article/")) {
            NewsData.Article a = data.find(name.substring(8));
            if (a != null) {
                StringBuilder html = new StringBuilder("<html><head><title>").append(a.title)
                        .append("</title></head><body><h1>").append(a.title).append("</h1>");
                a.body.forEach(p -> html.append("<p>").append(p).append("</p>"));
                ReplacementServer.send(exchange, 200, "text/html", html.append("</body></html>").toString());
                return;
            }
        }
        Path page = data.dir.resolve("web").resolve(name.replace("/", "") + ".html");
        if (Files.isRegularFile(page)) {
            ReplacementServer.send(exchange, 200, "text/html", Files.readString(page, StandardCharsets.UTF_8));
        } else {
            ReplacementServer.send(exchange, 404, "text/html", "<html><body>not found</body></html>");
        }
    }

    /** A solid PNG of w x h (query), its colour taken from the name, so pictures tell apart. */
    private static void image(HttpExchange exchange, String name, Map<String, String> q) throws IOException {
        int w = Math.min(Math.max(number(q.get("w"), 64), 1), 1280);
        int h = Math.min(Math.max(number(q.get("h"), 64), 1), 1280);
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        byte[] png = png(w, h, rgb);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write(int32(w));
        header.write(int32(h));
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.write(int32(body.length));
        out.write(name);
        out.write(body);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    static String base(HttpExchange exchange, ReplacementServer server) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null ? server.url() : "http://" + host;
    }

    static String quote(String text) {
        return new com.google.gson.JsonPrimitive(text).toString();
    }
}
