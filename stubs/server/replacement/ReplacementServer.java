package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Local replacement for the HTTP services that the two programs and the SDKs call (they can't be
 * reached here). One JDK HTTP server on 127.0.0.1; each service registers its own path prefix and
 * answers from its folder under stubs/server/data and from what was posted to it.
 *
 * Start alone: java -cp target/test-classes replacement.ReplacementServer [port]
 */
public class ReplacementServer {

    /** One replaced service: registers its contexts on the server. */
    public interface Service {
        void register(ReplacementServer server);
    }

    private final HttpServer http;
    private final Path dataDir;

    private ReplacementServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (Service service : services()) {
            service.register(this);
        }
        http.start();
    }

    /** The services in this program; each area adds its own here. */
    static List<Service> services() {
        List<Service> list = new ArrayList<>();
        list.add(new NgsAccountService());
        list.add(new NgsEventLogService());
        list.add(new NewsApiService());
        list.add(new PollService());
        list.add(new GeoService());
        list.add(new IapService());
        list.add(new LogCollectorService());
        list.add(new BeaconGroupService());
        list.add(new CouponService());
        list.add(new VastAdService());
        list.add(new NextPlusApiService());
        list.add(new BeaconApiService());
        return list;
    }

    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port, defaultDataDir());
    }

    static Path defaultDataDir() {
        String dir = System.getProperty("replacement.data");
        if (dir != null) {
            return Paths.get(dir);
        }
        Path here = Paths.get("stubs/server/data");
        return Files.isDirectory(here) ? here : Paths.get("../stubs/server/data");
    }

    public HttpServer http() {
        return http;
    }

    public Path data(String area) {
        return dataDir.resolve(area);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- helpers for the services ----

    public static Map<String, String> query(HttpExchange exchange) {
        return parseForm(exchange.getRequestURI().getRawQuery());
    }

    public static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void json(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json", json);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        ReplacementServer server = start(port);
        System.out.println("Replacement server on " + server.url());
        Thread.currentThread().join();
    }
}
