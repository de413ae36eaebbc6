/*
 * Runnable that resubmits a request: it takes the request out of owner.this$0.k, then passes it to
 * owner.this$0.add, in that order, when run.
 */
package app.network.retry;

import com.mopub.network.MoPubRequestQueue;
import com.mopub.volley.Request;

public class RetryRequestTask implements Runnable {
    public final MoPubRequestQueue.c_2 owner;
    public final Request request;

    public RetryRequestTask(MoPubRequestQueue.c_2 owner, MoPubRequestQueue queue, Request request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        owner.this$0.k.remove(request);
        owner.this$0.add(request);
    }
}
