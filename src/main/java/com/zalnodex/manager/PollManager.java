/*
 * Builds the poll URLs on APIManager's current domain and sends plain Volley JSON requests through
 * its shared queue. Failures go straight to the error listener; nothing here moves on to another
 * domain.
 */
package com.zalnodex.manager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * The polls shown in articles, on the news API domain: GET v1/poll/{id} (the poll),
 * GET v1/poll/{id}/results, POST v1/poll/{id}/vote (answerId, otherText).
 */
public class PollManager {

    private static PollManager instance;

    public static synchronized PollManager getInstance() {
        if (instance == null) {
            instance = new PollManager();
        }
        return instance;
    }

    private static String pollUrl(String pollId) {
        // The domain is read on each call, so a later domain switch in APIManager changes where
        // the next poll request goes. Example: id "42" gives <current domain>/v1/poll/42.
        return APIManager.getInstance().getCurrentServerUrl() + "/v1/poll/" + pollId;
    }

    public void requestPollDetail(String pollId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        APIManager.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, pollUrl(pollId), null, listener, errorListener));
    }

    public void requestPollResults(String pollId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        APIManager.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, pollUrl(pollId) + "/results", null, listener, errorListener));
    }

    /**
     * Votes for an answer; the answer is the poll's new results.
     */
    public void votePoll(String pollId, String answerId, int otherText, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject body = new JSONObject();
        // The body is sent as {"answerId":"<id>","otherText":<number>}, with otherText as a JSON
        // number, not a string.
        try {
            body.put("answerId", answerId);
            body.put("otherText", otherText);
        } catch (Exception e) {
            // keys are fixed
        }
        APIManager.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, pollUrl(pollId) + "/vote", body, listener, errorListener));
    }
}
