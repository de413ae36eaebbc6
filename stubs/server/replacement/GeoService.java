package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * The geo API (the app's geo domain is {server}/geo/geo_api): {@code ?lat=&long=&k=&format=DFP}
 * answers {"DFP":{CC,S,D,C,CY,ZP,DSH,DRC,DSC,AF}} of the nearest area of data/geo/areas.json whose
 * radius holds the point, or the body "0" when there is none (or no position was sent).
 */
public class GeoService implements ReplacementServer.Service {

    @Override
    public void register(ReplacementServer server) {
        server.http().createContext("/geo/geo_api", exchange -> {
            Map<String, String> q = ReplacementServer.query(exchange);
            String answer = "0";
            try {
                double lat = Double.parseDouble(q.getOrDefault("lat", ""));
                double lng = Double.parseDouble(q.getOrDefault("long", ""));
                String areas = Files.readString(server.data("geo").resolve("areas.json"), StandardCharsets.UTF_8);
                double best = Double.MAX_VALUE;
                for (JsonElement e : JsonParser.parseString(areas).getAsJsonArray()) {
                    JsonObject area = e.getAsJsonObject();
                    double km = distanceKm(lat, lng, area.get("lat").getAsDouble(), area.get("long").getAsDouble());
                    if (km <= area.get("radiusKm").getAsDouble() && km < best) {
                        best = km;
                        JsonObject o = new JsonObject();
                        o.add("DFP", area.get("DFP"));
                        answer = o.toString();
                    }
                }
            } catch (NumberFormatException e) {
                answer = "0";
            }
            ReplacementServer.send(exchange, 200, answer.equals("0") ? "text/plain" : "application/json", answer);
        });
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
