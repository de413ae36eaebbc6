/*
 * Records NGS event-log calls in memory: a GET to event_create.json with a non-empty event
 * parameter is acknowledged with 200, and its query parameters, plus any header whose name starts
 * with req_ in any case, are stored. Other paths under the prefix get 404 and a missing event gets
 * 422. events() returns a copy of the shared static list, which every server in the process fills.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The NGS event log: GET /ngs-log/event_create.json?event=&json=&udid=&lat=&long=... keeps each
 * event (its parameters and its Req_* headers) for tests to read through events().
 */
public class NgsEventLogService implements ReplacementServer.Service {

    static final String PATH = "/ngs-log/";

    private static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());

    /** The events received by any server of this process, oldest first. */
    public static List<Map<String, String>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    @Override
    public void register(ReplacementServer server) {
        server.http().createContext(PATH, this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals(PATH + "event_create.json")) {
            ReplacementServer.json(exchange, 404, "{\"meta\":{\"code\":\"404\",\"status\":\"Not found\"}}");
            return;
        }
        Map<String, String> event = ReplacementServer.query(exchange);
        if (event.getOrDefault("event", "").isEmpty()) {
            ReplacementServer.json(exchange, 422, "{\"meta\":{\"code\":\"422\",\"status\":\"event is required\"}}");
            return;
        }
        exchange.getRequestHeaders().forEach((name, values) -> {
            if (name.toLowerCase().startsWith("req_")) {
                event.put(name, values.get(0));
            }
        });
        ReplacementServer.json(exchange, 200, "{\"meta\":{\"code\":\"200\",\"status\":\"OK\"}}");
        events.add(event);
    }
}
