/*
 * Loads articles.json and sidemenu.json from the data folder in the constructor into brand, theme
 * and category maps and a list of Article records; each record's epoch is parsed from its date
 * plus time at UTC+8. The lookup methods scan that list in order, and listItem and detail turn one
 * Article into the JSON object the news API answers with, with detail starting from listItem and
 * adding body blocks, photos and related articles. The read overload that takes base and
 * apiVersion substitutes the {base} and {apiVersion} placeholders into the raw file text before
 * parsing it.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The news data folder (data/news): articles, themes, side menu, startup, hot tags and ad tags, and
 * the article JSON the news API answers with (the app's ArticleListModel / ArticleDetailModel field
 * names). Placeholders in the files: {base} = the server's root URL, {apiVersion} = "v1/[nextplus/]brand".
 */
class NewsData {

    static final ZoneOffset ZONE = ZoneOffset.ofHours(8);

    /** One article of articles.json. */
    static class Article {
        String id, brand, mlArticleId, cat, date, time, title, author, themeId, poll;
        List<String> body = new ArrayList<>(), tags = new ArrayList<>(), related = new ArrayList<>();
        int photos, views, likes, comments, index;
        boolean video, marquee;
        JsonObject column;
        long epoch;

        String text() {
            return String.join("\n", body);
        }
    }

    final Path dir;
    final Map<String, String> brands = new LinkedHashMap<>();
    final Map<String, String> themes = new LinkedHashMap<>();
    final Map<String, String> categories = new LinkedHashMap<>();
    final List<Article> articles = new ArrayList<>();

    NewsData(Path dir) throws IOException {
        this.dir = dir;
        JsonObject root = read("articles.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("brands").entrySet()) {
            brands.put(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement e : root.getAsJsonArray("themes")) {
            themes.put(str(e.getAsJsonObject(), "themeId"), str(e.getAsJsonObject(), "name"));
        }
        collectCategories(read("sidemenu.json").getAsJsonArray());
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyyMMddHH:mm");
        for (JsonElement e : root.getAsJsonArray("articles")) {
            JsonObject o = e.getAsJsonObject();
            Article a = new Article();
            a.index = articles.size();
            a.id = str(o, "id");
            a.brand = o.has("brand") ? str(o, "brand") : "2";
            a.mlArticleId = a.brand + "_" + a.id;
            a.cat = str(o, "cat");
            a.date = str(o, "date");
            a.time = str(o, "time");
            a.title = str(o, "title");
            a.author = str(o, "author");
            a.themeId = o.has("theme") ? str(o, "theme") : null;
            a.poll = o.has("poll") ? str(o, "poll") : null;
            a.body = strings(o.getAsJsonArray("body"));
            a.tags = strings(o.getAsJsonArray("tags"));
            a.related = strings(o.getAsJsonArray("related"));
            a.photos = o.has("photos") ? o.get("photos").getAsInt() : 0;
            a.views = o.get("views").getAsInt();
            a.likes = o.get("likes").getAsInt();
            a.comments = o.get("comments").getAsInt();
            a.video = o.has("video") && o.get("video").getAsBoolean();
            a.marquee = o.has("marquee") && o.get("marquee").getAsBoolean();
            a.column = o.getAsJsonObject("column");
            a.epoch = LocalDateTime.parse(a.date + a.time, format).toEpochSecond(ZONE);
            articles.add(a);
        }
    }

    JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve(name), StandardCharsets.UTF_8));
    }

    /** A data file with its placeholders filled in. */
    JsonElement read(String name, String base, String apiVersion) throws IOException {
        String text = Files.readString(dir.resolve(name), StandardCharsets.UTF_8)
                .replace("{base}", base).replace("{apiVersion}", apiVersion);
        return JsonParser.parseString(text);
    }

    private void collectCategories(JsonArray menus) {
        for (JsonElement e : menus) {
            JsonObject menu = e.getAsJsonObject();
            if (menu.has("categoryId")) {
                categories.putIfAbsent(str(menu, "categoryId"), str(menu, "displayName"));
            }
            if (menu.has("submenu")) {
                collectCategories(menu.getAsJsonArray("submenu"));
            }
        }
    }

    /** The article of an id, also of one with its trailing issue part (an old-style link's 2_<id>_0). */
    Article find(String mlArticleId) {
        for (Article a : articles) {
            if (a.mlArticleId.equals(mlArticleId) || mlArticleId.startsWith(a.mlArticleId + "_")) {
                return a;
            }
        }
        return null;
    }

    Article findById(String id) {
        for (Article a : articles) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    Article findByBrandId(String brandArticleId, String issueId) {
        for (Article a : articles) {
            if (a.id.equals(brandArticleId) && a.date.equals(issueId)) {
                return a;
            }
        }
        return null;
    }

    // ---- JSON of one article ----

    static String image(String base, String name, int w, int h) {
        return base + "/news/img/" + name + ".png?w=" + w + "&h=" + h;
    }

    JsonObject photo(Article a, int n, String base) {
        JsonObject p = new JsonObject();
        p.addProperty("caption", a.title + "（圖" + (n + 1) + "）");
        p.addProperty("imageId", a.mlArticleId + "_p" + n);
        p.addProperty("imagePath", image(base, "a" + a.id + "_" + n, 640, 360));
        p.addProperty("imagePathZoom", image(base, "a" + a.id + "_" + n, 1280, 720));
        p.addProperty("width", "640");
        p.addProperty("height", "360");
        p.addProperty("source", brands.get(a.brand));
        p.addProperty("expireDate", "");
        return p;
    }

    JsonArray photos(Article a, String base) {
        JsonArray list = new JsonArray();
        for (int n = 0; n < a.photos; n++) {
            list.add(photo(a, n, base));
        }
        return list;
    }

    /** The fields of ArticleListModel. */
    JsonObject listItem(Article a, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("articleType", 1);
        o.addProperty("order", String.valueOf(a.index + 1));
        o.addProperty("is18Plus", false);
        o.addProperty("brandId", a.brand);
        o.addProperty("brandName", brands.get(a.brand));
        o.addProperty("brandArticleId", a.id);
        o.addProperty("brandCategoryId", a.cat);
        o.addProperty("brandCategoryName", categories.get(a.cat));
        o.addProperty("mlCategoryId", a.cat);
        o.addProperty("mlArticleId", a.mlArticleId);
        o.addProperty("issueId", a.date);
        o.addProperty("pubDate", String.valueOf(a.epoch));
        o.addProperty("displayTime", String.valueOf(a.epoch));
        o.addProperty("title", a.title);
        o.addProperty("label", categories.get(a.cat));
        o.addProperty("forceToShowDate", "false");
        o.addProperty("allowComment", "1");
        // an article row names its theme by id only: a row with a theme name is a topic, opening its list
        if (a.themeId != null) {
            o.addProperty("themeId", a.themeId);
        }
        JsonObject sharing = new JsonObject();
        sharing.addProperty("image", a.photos > 0 ? image(base, "a" + a.id + "_0", 640, 360) : "");
        sharing.addProperty("url", base + "/news/web/article/" + a.mlArticleId);
        o.add("sharing", sharing);
        JsonObject social = new JsonObject();
        social.addProperty("likeCount", String.valueOf(a.likes));
        social.addProperty("commentCount", String.valueOf(a.comments));
        social.addProperty("viewCount", String.valueOf(a.views));
        social.addProperty("videoViewCount", String.valueOf(a.video ? a.views / 2 : 0));
        social.addProperty("facebookCommentId", base + "/news/web/article/" + a.mlArticleId);
        o.add("social", social);
        JsonObject logging = new JsonObject();
        logging.addProperty("pixelCategory", categories.get(a.cat));
        logging.addProperty("pixelNewsType", a.video ? "VIDEO" : "NEWS");
        logging.addProperty("pixelSrc", a.brand);
        logging.addProperty("pixelAuthor", a.author);
        logging.addProperty("pixelKeyword", String.join("|", a.tags));
        logging.addProperty("category", categories.get(a.cat));
        o.add("logging", logging);
        o.add("previewImages", photos(a, base));
        JsonArray media = new JsonArray();
        for (int n = 0; n < a.photos; n++) {
            JsonObject m = new JsonObject();
            m.addProperty("type", "image");
            m.addProperty("title", a.title);
            m.addProperty("imageId", a.mlArticleId + "_p" + n);
            m.addProperty("smallPath", image(base, "a" + a.id + "_" + n, 320, 180));
            m.addProperty("largePath", image(base, "a" + a.id + "_" + n, 640, 360));
            m.addProperty("width", "640");
            m.addProperty("height", "360");
            media.add(m);
        }
        if (a.video) {
            for (String quality : new String[]{"240p", "360p", "480p"}) {
                JsonObject m = new JsonObject();
                m.addProperty("type", "videos");
                m.addProperty("title", a.title);
                m.addProperty("videoId", "v" + a.id);
                m.addProperty("quality", quality);
                m.addProperty("url", base + "/news/video/v" + a.id + "_" + quality + ".mp4");
                m.addProperty("smallPath", image(base, "v" + a.id, 320, 180));
                m.addProperty("largePath", image(base, "v" + a.id, 640, 360));
                m.addProperty("source", brands.get(a.brand));
                m.addProperty("width", "640");
                m.addProperty("height", "360");
                media.add(m);
            }
        }
        o.add("mediaGroup", media);
        o.addProperty("isVideo", a.video);
        o.addProperty("hasMoreImages", a.photos > 1);
        o.addProperty("enableAD", true);
        o.addProperty("deeepLinkUrl", "motherlodenext://article?a=" + a.mlArticleId + "&b=" + a.brand);
        return o;
    }

    /** ArticleListModel fields plus those of ArticleDetailModel. */
    JsonObject detail(Article a, String base) {
        JsonObject o = listItem(a, base);
        o.addProperty("lastUpdate", String.valueOf(a.epoch + 1800));
        o.addProperty("subTitle", a.body.isEmpty() ? "" : a.body.get(0));
        o.addProperty("intro", a.body.isEmpty() ? "" : a.body.get(0));
        o.addProperty("pageName", categories.get(a.cat));
        // the intro photo is its own: the gallery holds the photos after it
        JsonArray intro = new JsonArray(), gallery = photos(a, base);
        if (gallery.size() > 0) {
            intro.add(gallery.remove(0));
        }
        o.add("introPhotos", intro);
        o.add("fbComments", new JsonArray());
        JsonArray blocks = new JsonArray();
        for (int i = 0; i < a.body.size(); i++) {
            JsonObject block = new JsonObject();
            block.addProperty("subHead", i == 0 ? "" : "（" + (i + 1) + "）");
            block.addProperty("content", "<p>" + a.body.get(i) + "</p>");
            block.addProperty("showGallery", i == 0 && gallery.size() >= 3);
            block.add("photos", i == 0 ? gallery : new JsonArray());
            blocks.add(block);
        }
        o.add("contentBlocks", blocks);
        if (a.column != null) {
            o.addProperty("columnId", str(a.column, "id"));
            o.addProperty("columnName", str(a.column, "name"));
            o.addProperty("columnistId", str(a.column, "columnistId"));
            o.addProperty("columnistName", str(a.column, "columnistName"));
        }
        JsonArray level0 = new JsonArray();
        level0.add(categories.get(a.cat));
        o.add("level0Category", level0);
        o.add("level1Category", new JsonArray());
        o.add("level2Category", new JsonArray());
        o.add("level3Category", new JsonArray());
        o.addProperty("showRelatedArticleAtTop", "false");
        JsonArray related = new JsonArray();
        for (Article r : related(a)) {
            related.add(listItem(r, base));
        }
        o.add("relatedNews", related);
        o.addProperty("relatedNewsCount", related.size());
        o.add("tags", strings(a.tags));
        o.add("newsTrack", new JsonArray());
        JsonArray themeTags = new JsonArray();
        if (a.themeId != null) {
            themeTags.add(themes.get(a.themeId));
        }
        o.add("themeTags", themeTags);
        o.add("iFrames", new JsonArray());
        if (a.poll != null) {
            o.addProperty("pollingWidgetId", a.poll);
        }
        return o;
    }

    /** The related ids that name a known article, in their order. */
    List<Article> related(Article a) {
        List<Article> list = new ArrayList<>();
        for (String id : a.related) {
            Article r = findById(id);
            if (r != null) {
                list.add(r);
            }
        }
        return list;
    }

    // ---- small JSON helpers ----

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    static JsonArray strings(List<String> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }
}
