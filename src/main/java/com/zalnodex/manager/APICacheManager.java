package com.zalnodex.manager;

import com.android.volley.VolleyError;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.BaseApi;

import java.util.HashMap;

/**
 * Keeps listing answers by their full URL for CACHE_TIME_MS, so paging back and forth does not ask
 * the API again. Pull to refresh clears it.
 */
public class APICacheManager {

    public static final long CACHE_TIME_MS = 60 * 1000L;

    private static APICacheManager instance;

    private final HashMap<String, Entry> cache = new HashMap<>();

    private static class Entry {
        final String response;
        final long time;

        Entry(String response, long time) {
            this.response = response;
            this.time = time;
        }
    }

    public static synchronized APICacheManager getInstance() {
        if (instance == null) {
            instance = new APICacheManager();
        }
        return instance;
    }

    /**
     * True when a fresh answer for the URL is kept.
     */
    public synchronized boolean checkCache(String url) {
        Entry entry = cache.get(url);
        return entry != null && System.currentTimeMillis() - entry.time < CACHE_TIME_MS;
    }

    /**
     * Answers from the cache when it can, else asks the API and keeps the answer.
     */
    public void getAPIData(final BaseApi api, final APIDataResponseInterface listener) {
        final String url = api.getAPIFullPath();
        if (checkCache(url)) {
            String response;
            synchronized (this) {
                response = cache.get(url).response;
            }
            listener.onResponse(response);
            return;
        }
        api.setApiDataResponseInterface(new APIDataResponseInterface() {
            @Override
            public void onResponse(String response) {
                putCache(url, response);
                listener.onResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        });
        api.getAPIData();
    }

    public synchronized void putCache(String url, String response) {
        cache.put(url, new Entry(response, System.currentTimeMillis()));
    }

    public synchronized void clearCache(String url) {
        cache.remove(url);
    }

    public synchronized void clearAllCache() {
        cache.clear();
    }
}
