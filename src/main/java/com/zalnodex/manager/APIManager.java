package com.zalnodex.manager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zalnodex.MainApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the news API domains and the Volley queue. BaseApi builds its URLs on the current domain
 * and, when a request fails, moves on to the next one until every domain has been tried.
 */
public class APIManager {

    /**
     * The news API's domains, tried in this order. setDomains replaces them (e.g. with a local
     * server).
     */
    private static final List<String> domains = new ArrayList<>(Arrays.asList("https://prd-api.portal.example", "https://prd-api.news.example"));

    /**
     * Wait before a request is sent again on the next domain.
     */
    public static final int RETRY_DELAY_MS = 500;

    private static APIManager instance;

    private RequestQueue requestQueue;
    private int currentIndex;
    private int triedCount;

    public static synchronized APIManager getInstance() {
        if (instance == null) {
            instance = new APIManager();
        }
        return instance;
    }

    public static synchronized void setDomains(String... newDomains) {
        domains.clear();
        domains.addAll(Arrays.asList(newDomains));
        getInstance().init();
    }

    /**
     * Starts over on the first domain.
     */
    public synchronized void init() {
        currentIndex = 0;
        triedCount = 0;
    }

    public synchronized String getCurrentServerUrl() {
        return domains.get(currentIndex % domains.size());
    }

    /**
     * True once the current domain is the last untried one, so a failure there ends the retries.
     */
    public synchronized boolean isAllDomainTryNotWork() {
        return triedCount >= domains.size() - 1;
    }

    /**
     * Moves to the next domain.
     *
     * @return the delay in milliseconds before the request is sent again
     */
    public synchronized int nextDomain() {
        currentIndex = (currentIndex + 1) % domains.size();
        triedCount++;
        return RETRY_DELAY_MS;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MainApplication.getInstance());
        }
        return requestQueue;
    }
}
