package com.zalnodex.nextplus.api;

import com.zalnodex.nextplus.articledetails.ArticleDetailsParser;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.home.HomeItemParser;
import com.zalnodex.nextplus.news.NewsParser;
import com.zalnodex.nextplus.pojo.HomeResult;
import com.zalnodex.nextplus.pojo.News;
import com.zalnodex.nextplus.pojo.OnceNewsResult;
import com.zalnodex.nextplus.pojo.SubSections;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls of the Next Plus API. Paths are action URLs (for example "/home" or
 * "/article/id/1/issue/2/category_id/3") on the startup constant apiBaseURL; lists take offset
 * and limit as query parameters. Every call blocks, so it runs off the UI thread.
 */
public class API {

    private static final int TIMEOUT_MS = 15 * 1000;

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

    private static String apiUrl(String path) {
        String base = StartupData.getStartupDataObject().getApiBaseURL();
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
