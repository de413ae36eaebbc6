/*
 * Answers poll requests under /news/v1/poll/. The poll is looked up in polls.json, which is read
 * again on each request, so the returned object can be rewrapped without changing stored data. A
 * POST to vote adds one to the in-memory count for the poll and answer, and each path after the id
 * answers that poll's results. Percentages are rounded per answer, so two answers with one vote
 * each give 50 and 50, and three with one each give 33 each. Votes for an answer id not in the
 * poll are counted but never shown.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The news API's polls ({news domain}/v1/poll/{id}): GET the poll of data/poll/polls.json, GET
 * {id}/results its counts, POST {id}/vote {"answerId"} counts a vote and answers the results. An
 * unknown poll is a 404. Votes are kept in memory.
 */
public class PollService implements ReplacementServer.Service {

    private final Map<String, Integer> votes = new ConcurrentHashMap<>();

    @Override
    public void register(ReplacementServer server) {
        server.http().createContext("/news/v1/poll/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().substring("/news/v1/poll/".length()).split("/");
            JsonObject poll = find(server, path[0]);
            if (poll == null) {
                ReplacementServer.json(exchange, 404, "{\"state\":\"NOT_FOUND\"}");
                return;
            }
            JsonObject demand = new JsonObject();
            if (path.length == 1) {
                JsonObject answers = new JsonObject();
                answers.add("answer", poll.get("answers"));
                poll.add("answers", answers);
                demand.add("poll", poll);
            } else {
                if (path[1].equals("vote")) {
                    String answerId = JsonParser.parseString(ReplacementServer.body(exchange)).getAsJsonObject().get("answerId").getAsString();
                    votes.merge(path[0] + "/" + answerId, 1, Integer::sum);
                }
                demand.add("result", results(path[0], poll.getAsJsonArray("answers")));
            }
            JsonArray list = new JsonArray();
            list.add(demand);
            JsonObject demands = new JsonObject();
            demands.add("demand", list);
            JsonObject response = new JsonObject();
            response.add("demands", demands);
            JsonObject o = new JsonObject();
            o.add("pdResponse", response);
            ReplacementServer.json(exchange, 200, o.toString());
        });
    }

    private JsonObject results(String pollId, JsonArray answers) {
        int all = 0;
        for (JsonElement a : answers) {
            all += votes.getOrDefault(pollId + "/" + a.getAsJsonObject().get("id").getAsString(), 0);
        }
        JsonArray list = new JsonArray();
        for (JsonElement a : answers) {
            String id = a.getAsJsonObject().get("id").getAsString();
            int total = votes.getOrDefault(pollId + "/" + id, 0);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            answer.addProperty("total", String.valueOf(total));
            answer.addProperty("percent", String.valueOf(all == 0 ? 0 : Math.round(100f * total / all)));
            list.add(answer);
        }
        JsonObject wrap = new JsonObject();
        wrap.add("answer", list);
        JsonObject result = new JsonObject();
        result.add("answers", wrap);
        return result;
    }

    private static JsonObject find(ReplacementServer server, String id) throws IOException {
        String polls = Files.readString(server.data("poll").resolve("polls.json"), StandardCharsets.UTF_8);
        for (JsonElement e : JsonParser.parseString(polls).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
