package replacement;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The beacon-group API: GET /beacongroup/{BID} answers the groups (BLOC) that data/beacongroup/groups.json
 * gives that beacon id; an unknown id is a 404.
 */
public class BeaconGroupService implements ReplacementServer.Service {

    static final String PATH = "/beacongroup/";

    private Map<String, List<String>> groups = new LinkedHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public void register(ReplacementServer server) {
        try (Reader in = Files.newBufferedReader(server.data("beacongroup").resolve("groups.json"))) {
            groups = new Gson().fromJson(in, LinkedHashMap.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.http().createContext(PATH, this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String bid = exchange.getRequestURI().getPath().substring(PATH.length());
        List<String> bloc = groups.get(bid);
        JsonObject data = new JsonObject();
        data.addProperty("BID", bid);
        if (bloc == null) {
            data.addProperty("error_code", "1");
            data.addProperty("error_message", "unknown beacon " + bid);
        } else {
            data.addProperty("error_code", "0");
            data.addProperty("error_message", "");
            data.add("BLOC", new Gson().toJsonTree(bloc));
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        ReplacementServer.json(exchange, bloc == null ? 404 : 200, body.toString());
    }
}
