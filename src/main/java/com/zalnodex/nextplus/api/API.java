package com.zalnodex.nextplus.api;

import android.text.TextUtils;

import com.zalnodex.nextplus.articledetails.ArticleDetailsParser;
import com.zalnodex.nextplus.celebrities.CelebritiesParser;
import com.zalnodex.nextplus.celebritylist.CelebrityNewsParser;
import com.zalnodex.nextplus.column.ColumnParser;
import com.zalnodex.nextplus.fb.FBCommentsParser;
import com.zalnodex.nextplus.fb.FBGraphParser;
import com.zalnodex.nextplus.focuslist.FocusParser;
import com.zalnodex.nextplus.gigya.BookmarkParser;
import com.zalnodex.nextplus.gigya.GetFollowIdParser;
import com.zalnodex.nextplus.gigya.SendFollowIdParser;
import com.zalnodex.nextplus.gigya.TokenParser;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.home.HomeItemParser;
import com.zalnodex.nextplus.news.NewsParser;
import com.zalnodex.nextplus.play.PlayParser;
import com.zalnodex.nextplus.pojo.Bookmark;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.CelebrityResult;
import com.zalnodex.nextplus.pojo.ColumnResult;
import com.zalnodex.nextplus.pojo.FBComments;
import com.zalnodex.nextplus.pojo.FBGraph;
import com.zalnodex.nextplus.pojo.FocusResult;
import com.zalnodex.nextplus.pojo.HomeResult;
import com.zalnodex.nextplus.pojo.News;
import com.zalnodex.nextplus.pojo.OnceNewsResult;
import com.zalnodex.nextplus.pojo.PlayResult;
import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.pojo.TopicResult;
import com.zalnodex.nextplus.splashscreen.CategoriesParser;
import com.zalnodex.nextplus.splashscreen.StartUpParser;
import com.zalnodex.nextplus.topic.TopicParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Calls of the Next Plus API. Paths are action URLs (for example "/home" or
 * "/article/id/1/issue/2/category_id/3") on the startup constant apiBaseURL; lists take offset
 * and limit as query parameters. Every call blocks, so it runs off the UI thread.
 * The startup value comes from the startup URL; every other host comes from its constants:
 * apiBaseURL (content), NgsServerPath (sign-in token and follow lists), reportURL (news tips),
 * fbCommentBaseURL and fbLikeBaseURL (comments and share counts of a page).
 */
public class API {

    private static final int TIMEOUT_MS = 15 * 1000;

    public static final String DEFAULT_STARTUP_URL = "http://api.service.example/nextplus/v1/startup";

    private static String startupUrl = DEFAULT_STARTUP_URL;

    /**
     * The address the startup value is read from.
     */
    public static void setStartupUrl(String url) {
        startupUrl = url;
    }

    public static StartupValue getStartUpValue() throws Exception {
        return StartUpParser.parse(get(startupUrl));
    }

    public static ArrayList<Categories> getCategories() throws Exception {
        return CategoriesParser.parse(get(apiUrl("/categories")));
    }

    public static PlayResult getPlayResult(int catId, int offset, int limit) throws Exception {
        return PlayParser.parse(get(apiUrl("/videos/category/" + catId) + "?offset=" + offset + "&limit=" + limit));
    }

    /**
     * Every video of the play-all list of a category.
     */
    public static PlayResult getAllPlayResult(int catId) throws Exception {
        return PlayParser.parse(get(apiUrl("/player/category/" + catId)));
    }

    /**
     * Tells the ad server that an ad was shown; the answer is not read.
     */
    public static void sendVideoAdImpression(String url) throws IOException {
        if (!TextUtils.isEmpty(url)) {
            get(url.trim());
        }
    }

    public static TopicResult getTopicResult(int offset, int limit) throws Exception {
        return TopicParser.parse(get(apiUrl("/topics") + "?offset=" + offset + "&limit=" + limit));
    }

    /**
     * Articles of the given topics: the topic page, or with myFollow the followed topics' feed.
     */
    public static TopicResult getTopicResultFromTopicId(ArrayList<Integer> topicIds, int offset, int limit,
            boolean myFollow) throws Exception {
        String path = myFollow ? "/myfollows/mytopics?ids=" + join(topicIds) + "&"
                : "/topics/topic/" + join(topicIds) + "?";
        return TopicParser.parse(get(apiUrl(path) + "offset=" + offset + "&limit=" + limit));
    }

    public static ColumnResult getColumnResult(int offset, int limit) throws Exception {
        return ColumnParser.parse(get(apiUrl("/columns") + "?offset=" + offset + "&limit=" + limit));
    }

    /**
     * Articles of the given columns: the column page, or with myFollow the followed columns' feed.
     */
    public static ColumnResult getColumnResultFromColumnId(ArrayList<Integer> columnIds, int offset, int limit,
            boolean myFollow) throws Exception {
        String path = myFollow ? "/myfollows/mycolumns?ids=" + join(columnIds) + "&"
                : "/columns/column/" + join(columnIds) + "?";
        return ColumnParser.parse(get(apiUrl(path) + "offset=" + offset + "&limit=" + limit));
    }

    public static FocusResult getFocusResult(int offset, int limit, int issueId) throws Exception {
        return FocusParser.parse(get(apiUrl("/focus/issue/" + issueId) + "?offset=" + offset + "&limit=" + limit));
    }

    /**
     * Celebrities of a celebrities sub section, by its action URL.
     */
    public static CelebrityResult getCelebrityResult(String actionUrl, int offset, int limit) throws Exception {
        return CelebritiesParser.parse(get(apiUrl(actionUrl) + "?offset=" + offset + "&limit=" + limit));
    }

    /**
     * News of one celebrity, from the category's landing URL with "{cat}" standing for the
     * celebrity category.
     */
    public static CelebrityResult getCelebrityResultFromCelebrityID(String landingUrl, String celebrityId,
            String cat, int offset, int limit) throws Exception {
        return CelebrityNewsParser.parse(get(apiUrl(landingUrl.replace("{cat}", cat)) + "?celebrity_id="
                + encode(celebrityId) + "&offset=" + offset + "&limit=" + limit));
    }

    /**
     * Ids of the articles of the followed topics and columns that changed since the time stamp.
     */
    public static Bookmark getBookmarkList(ArrayList<Integer> topicIds, ArrayList<Integer> columnIds, int timeStamp)
            throws Exception {
        return BookmarkParser.parse(get(apiUrl("/myfollows/updates") + "?topic_ids=" + join(topicIds)
                + "&column_ids=" + join(columnIds) + "&ts=" + timeStamp));
    }

    /**
     * Signs in to the NGS server with the Gigya user's signed id; answers the session token.
     */
    public static String getTokenFromGigyaData(String uid, String timeStamp, String uidSignature) throws Exception {
        return TokenParser.parse(post(ngsUrl("/login_gigya"), "uid=" + encode(uid) + "&timestamp="
                + encode(timeStamp) + "&signature=" + encode(uidSignature)));
    }

    public static ArrayList<Integer> getFollowIdToServer(String token, Settings.FollowingType type) throws Exception {
        String key = followKey(type);
        return GetFollowIdParser.parse(get(ngsUrl("/follows/" + key) + "?token=" + encode(token)), key);
    }

    /**
     * Replaces the user's follow list of the type on the NGS server.
     */
    public static boolean sendFollowIdToServer(String token, ArrayList<Integer> followIds, Settings.FollowingType type)
            throws Exception {
        SendFollowIdParser.parse(post(ngsUrl("/follows/" + followKey(type)), "token=" + encode(token) + "&ids="
                + join(followIds)));
        return true;
    }

    /**
     * Sends a news tip with one picture (none for an empty path) to the report URL. True when the
     * server took it.
     */
    public static boolean reportNews(String url, String content, String email, String name, String contact,
            String imagePath) throws IOException {
        String boundary = "----nextplus" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            String[][] fields = {{"content", content}, {"email", email}, {"name", name}, {"contact", contact}};
            for (String[] field : fields) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0]
                        + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                out.write((field[1] == null ? "" : field[1]).getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            if (!TextUtils.isEmpty(imagePath)) {
                File image = new File(imagePath);
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
                        + image.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                InputStream in = new FileInputStream(image);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Comments on a shared page, from the comment service at fbCommentBaseURL.
     */
    public static ArrayList<FBComments> getGigyaFBComments(String apiKey, String categoryId, String shareURL,
            int limit) throws Exception {
        String url = startupConstant(startupData().getFbCommentBaseURL(), "fbCommentBaseURL")
                + "?apiKey=" + encode(apiKey) + "&categoryID=" + encode(categoryId) + "&streamID="
                + encode(shareURL) + "&limit=" + limit;
        return FBCommentsParser.parse(shareURL, get(url));
    }

    /**
     * Share and comment counts of a page, from fbLikeBaseURL.
     */
    public static FBGraph getFBGraph(String shareURL) throws Exception {
        return FBGraphParser.parse(get(startupConstant(startupData().getFbLikeBaseURL(),
                "fbLikeBaseURL") + "?id=" + encode(shareURL)));
    }

    public static HomeResult getResultByActionUrl(String actionUrl, int offset, int limit) throws Exception {
        return HomeItemParser.parse(get(apiUrl(actionUrl) + "?offset=" + offset + "&limit=" + limit));
    }

    public static HomeResult getHomeSectionResult(SubSections subSection, int offset, int limit) throws Exception {
        return getResultByActionUrl(subSection.getActionUrl(), offset, limit);
    }

    public static OnceNewsResult getNewsResult(int catId, int offset, int limit) throws Exception {
        return NewsParser.parse(get(apiUrl("/news/category/" + catId) + "?offset=" + offset + "&limit=" + limit));
    }

    /**
     * Details of the article at the given action URL.
     */
    public static News getNewsDetails(String actionUrl) throws Exception {
        return ArticleDetailsParser.parse(get(apiUrl(actionUrl)));
    }

    private static String followKey(Settings.FollowingType type) {
        return type.name().toLowerCase();
    }

    private static String ngsUrl(String path) throws Exception {
        String base = startupConstant(startupData().getNgsServerPath(), "NgsServerPath");
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path;
    }

    private static String startupConstant(String value, String name) {
        if (value == null || value.length() == 0) {
            throw new IllegalStateException("No " + name + " in the startup data");
        }
        return value;
    }

    private static String join(ArrayList<Integer> ids) {
        return ids == null ? "" : TextUtils.join(",", ids);
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * POSTs a URL-encoded form; answers the body as UTF-8 text, any status but 200 throws.
     */
    private static String post(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try {
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            return read(conn, url);
        } finally {
            conn.disconnect();
        }
    }

    private static String read(HttpURLConnection conn, String url) throws IOException {
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(conn.getInputStream(), out);
        return out.toString("UTF-8");
    }

    /**
     * The startup data, loaded from the startup URL when there is none yet (before the splash
     * screen, or after the exit dialog cleared it).
     */
    private static StartupValue startupData() throws Exception {
        if (TextUtils.isEmpty(StartupData.getStartupDataObject().getApiBaseURL())) {
            StartupData.setStartupVal(getStartUpValue());
        }
        return StartupData.getStartupDataObject();
    }

    private static String apiUrl(String path) throws Exception {
        String base = startupData().getApiBaseURL();
        if (base == null || base.length() == 0) {
            throw new IllegalStateException("No apiBaseURL in the startup data");
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    /**
     * The body of a GET as UTF-8 text; any status but 200 throws.
     */
    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
