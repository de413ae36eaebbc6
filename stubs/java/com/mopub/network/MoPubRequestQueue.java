// Stands in for MoPub's MoPubRequestQueue (com.mopub.network), which the registry doesn't serve:
// the queued requests (k) and the delayed-add handle (c_2) that the project's retry task reaches.
package com.mopub.network;

import com.mopub.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoPubRequestQueue {

    /** Requests waiting for a delayed add, with the task that will add them. */
    public final Map<Request<?>, Runnable> k = new HashMap<>();
    private final List<Request<?>> queue = new ArrayList<>();

    public synchronized <T> Request<T> add(Request<T> request) {
        queue.add(request);
        return request;
    }

    public static class c_2 {
        public final MoPubRequestQueue this$0;

        public c_2(MoPubRequestQueue queue) {
            this.this$0 = queue;
        }
    }
}
