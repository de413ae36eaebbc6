// Stand-in for android.net.http.AndroidHttpClient (gone from the android-all this build runs
// on): makes the request over HttpURLConnection with the timeouts set in its params.
package android.net.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public final class AndroidHttpClient {

    private final String userAgent;
    private final HttpParams params = new BasicHttpParams();

    private AndroidHttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpParams getParams() {
        return params;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
        try {
            connection.setConnectTimeout(HttpConnectionParams.getConnectionTimeout(params));
            connection.setReadTimeout(HttpConnectionParams.getSoTimeout(params));
            connection.setRequestMethod(request.getMethod());
            if (userAgent != null && !userAgent.isEmpty()) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            for (Header header : request.getAllHeaders()) {
                connection.addRequestProperty(header.getName(), header.getValue());
            }
            HttpEntity body = request instanceof HttpEntityEnclosingRequest
                    ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
            if (body != null) {
                connection.setDoOutput(true);
                if (body.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", body.getContentType().getValue());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    body.writeTo(out);
                }
            }
            int status = connection.getResponseCode();
            BasicHttpResponse response = new BasicHttpResponse(
                    new BasicStatusLine(HttpVersion.HTTP_1_1, status, connection.getResponseMessage()));
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        response.addHeader(field.getKey(), value);
                    }
                }
            }
            // The whole body is read into memory before execute returns, unlike the platform
            // class, whose response entity streams from the open connection.
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        content.write(buffer, 0, n);
                    }
                }
            }
            ByteArrayEntity entity = new ByteArrayEntity(content.toByteArray());
            entity.setContentType(connection.getContentType());
            response.setEntity(entity);
            return response;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Does nothing in this stub, whereas the platform class shuts down its connection manager
     * here; each execute call already disconnects its own connection.
     */
    public void close() {
    }
}
