/*
 * Delivers a query failure as a Runnable: when run, it passes the stored exception to the owning
 * request's callback, and does nothing if no callback is set.
 */
package app.data.query;

import com.zalnodex.db.QueryRequest;

public class QueryErrorNotifier implements Runnable {
    public final QueryRequest.QueryTask owner;
    public final Exception error;

    public void run() {
        if (this.owner.queryRequest.callback != null) {
            this.owner.queryRequest.callback.onQueryError(this.error);
        }
    }

    public QueryErrorNotifier(QueryRequest.QueryTask queryTask, Exception exception) {
        this.owner = queryTask;
        this.error = exception;
    }
}
