/*
 * Loads the starting accounts from the data folder and sets the next numeric id above the highest
 * one read, then answers account calls from memory, so every change is lost when the server stops.
 * Each call other than a download merges the query string with the posted fields, and posted
 * fields win on a clash. The token in those fields is looked up through the session map to find
 * the caller's account, and the call is then dispatched by the path after the prefix. Signing in
 * adds a random token for the account's id to the session map. Each answer passes through one
 * builder that uses the meta code as the HTTP status. The handler is synchronized, so the id
 * counter and the picture names it derives are changed by one request at a time.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The NGS account API under /next_magazine_video_hk/v1/ (a sign-in service, so a plain stand-in):
 * accounts start from data/ngs-account/accounts.json and are kept in memory. POST login, register,
 * login_fb, connect_fb, profile/update, reset_password; GET profile?token=, download/{file}
 * (uploaded pictures, else files of the data folder). GET /tos?app= serves data/ngs-account/tos/{app}.html.
 * Answers are {"meta":{"code","status","extra":{"errors":{field:msg}}},"response":{...}}. A Facebook
 * token is the name the Facebook stand-in signed in.
 */
public class NgsAccountService implements ReplacementServer.Service {

    static final String PATH = "/next_magazine_video_hk/v1/";

    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private int nextId = 1000;
    private Path data;

    @Override
    public void register(ReplacementServer server) {
        data = server.data("ngs-account");
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(data.resolve("accounts.json"))).getAsJsonArray()) {
                JsonObject account = e.getAsJsonObject();
                accounts.put(account.get("id").getAsString(), account);
                nextId = Math.max(nextId, account.get("id").getAsInt() + 1);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.http().createContext(PATH, this::handle);
        server.http().createContext("/tos", this::tos);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        if (path.startsWith("download/")) {
            download(exchange, path.substring("download/".length()));
            return;
        }
        Map<String, String> form = new LinkedHashMap<>(ReplacementServer.query(exchange));
        byte[] picture = readForm(exchange, form);
        JsonObject account = accountOf(form.get("token"));
        switch (path) {
            case "login": {
                JsonObject found = byField("email", form.get("email"));
                if (found == null) {
                    error(exchange, "401", "login", "No account for this email");
                } else if (!found.get("password").getAsString().equals(form.get("password"))) {
                    error(exchange, "401", "password", "Wrong password");
                } else {
                    session(exchange, "auth_session", found);
                }
                break;
            }
            case "register": {
                String email = form.getOrDefault("email", "");
                if (email.isEmpty() || !email.contains("@")) {
                    error(exchange, "422", "email", "A valid email is required");
                } else if (byField("email", email) != null) {
                    error(exchange, "422", "email", "This email is already registered");
                } else if (form.getOrDefault("password", "").length() < 6) {
                    error(exchange, "422", "password", "The password needs at least 6 characters");
                } else {
                    JsonObject created = create(email, form.get("password"), "");
                    update(created, form, picture);
                    answer(exchange, "200", "Registered", null, null);
                }
                break;
            }
            case "login_fb": {
                String fb = form.getOrDefault("fb_token", "");
                JsonObject found = fb.isEmpty() ? null : byField("fb_id", fb);
                if (found != null) {
                    session(exchange, "auth_token", found);
                } else {
                    JsonObject profile = new JsonObject();
                    profile.addProperty("fb_id", fb);
                    profile.addProperty("email", fb.contains("@") ? fb : "");
                    profile.addProperty("first_name", fb.contains("@") ? fb.substring(0, fb.indexOf('@')) : fb);
                    profile.addProperty("last_name", "");
                    JsonObject response = new JsonObject();
                    response.add("user", profile);
                    answer(exchange, "401", "No account is connected to this Facebook user", null, response);
                }
                break;
            }
            case "connect_fb": {
                String fb = form.getOrDefault("fb_token", "");
                if (fb.isEmpty() || byField("fb_id", fb) != null) {
                    error(exchange, "422", "fb_token", "This Facebook user cannot be connected");
                    break;
                }
                if (account == null) {
                    account = create(fb.contains("@") ? fb : "", "", fb.contains("@") ? fb.substring(0, fb.indexOf('@')) : fb);
                }
                account.addProperty("fb_id", fb);
                session(exchange, "auth_token", account);
                break;
            }
            case "profile": {
                if (account == null) {
                    error(exchange, "401", "token", "Please log in again");
                } else {
                    JsonObject response = new JsonObject();
                    response.add("user", user(exchange, account));
                    answer(exchange, "200", "OK", null, response);
                }
                break;
            }
            case "profile/update": {
                if (account == null) {
                    error(exchange, "401", "token", "Please log in again");
                } else if (form.containsKey("new_password") && !account.get("password").getAsString().equals(form.get("password"))) {
                    error(exchange, "422", "old_password", "Wrong password");
                } else if (form.containsKey("new_password") && form.get("new_password").length() < 6) {
                    error(exchange, "422", "password", "The password needs at least 6 characters");
                } else {
                    if (form.containsKey("new_password")) {
                        account.addProperty("password", form.get("new_password"));
                    }
                    update(account, form, picture);
                    answer(exchange, "200", "Profile saved", null, null);
                }
                break;
            }
            case "reset_password": {
                if (byField("email", form.get("email")) == null) {
                    error(exchange, "404", "email", "No account for this email");
                } else {
                    answer(exchange, "200", "A mail to reset the password was sent to " + form.get("email"), null, null);
                }
                break;
            }
            default:
                error(exchange, "404", "path", "No such call: " + path);
        }
    }

    private JsonObject create(String email, String password, String firstName) {
        JsonObject account = new JsonObject();
        String id = String.valueOf(nextId++);
        account.addProperty("id", id);
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("first_name", firstName);
        account.addProperty("last_name", "");
        account.addProperty("picture", "");
        account.addProperty("promotion", false);
        account.addProperty("fb_id", "");
        accounts.put(id, account);
        return account;
    }

    private void update(JsonObject account, Map<String, String> form, byte[] picture) {
        for (String field : new String[]{"first_name", "last_name"}) {
            if (form.containsKey(field)) {
                account.addProperty(field, form.get(field));
            }
        }
        if (form.containsKey("promotion")) {
            account.addProperty("promotion", "1".equals(form.get("promotion")));
        }
        if (picture != null) {
            String name = account.get("id").getAsString() + "-" + (pictures.size() + 1) + ".jpg";
            pictures.put(name, picture);
            account.addProperty("picture", name);
        }
    }

    private JsonObject accountOf(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : accounts.get(id);
    }

    private JsonObject byField(String field, String value) {
        for (JsonObject account : accounts.values()) {
            if (value != null && !value.isEmpty() && value.equalsIgnoreCase(account.get(field).getAsString())) {
                return account;
            }
        }
        return null;
    }

    /** The user as answered: no password, the picture as a download URL. */
    private JsonObject user(HttpExchange exchange, JsonObject account) {
        JsonObject user = account.deepCopy();
        user.remove("password");
        String picture = account.get("picture").getAsString();
        user.addProperty("picture", picture.isEmpty() ? "" : "http://" + exchange.getRequestHeaders().getFirst("Host") + PATH + "download/" + picture);
        return user;
    }

    private void session(HttpExchange exchange, String key, JsonObject account) throws IOException {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account.get("id").getAsString());
        JsonObject auth = new JsonObject();
        auth.addProperty("token", token);
        auth.addProperty("expires_in", 86400);
        JsonObject response = new JsonObject();
        response.add(key, auth);
        response.add("user", user(exchange, account));
        answer(exchange, "200", "OK", null, response);
    }

    private void error(HttpExchange exchange, String code, String field, String message) throws IOException {
        JsonObject errors = new JsonObject();
        errors.addProperty(field, message);
        answer(exchange, code, message, errors, null);
    }

    private void answer(HttpExchange exchange, String code, String status, JsonObject errors, JsonObject response) throws IOException {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("status", status);
        if (errors != null) {
            JsonObject extra = new JsonObject();
            extra.add("errors", errors);
            meta.add("extra", extra);
        }
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        body.add("response", response == null ? new JsonObject() : response);
        ReplacementServer.json(exchange, Integer.parseInt(code), body.toString());
    }

    private void download(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = pictures.get(name);
        Path file = data.resolve(name).normalize();
        if (bytes == null && file.startsWith(data) && Files.isRegularFile(file)) {
            bytes = Files.readAllBytes(file);
        }
        if (bytes == null) {
            ReplacementServer.send(exchange, 404, "text/plain", "no file " + name);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void tos(HttpExchange exchange) throws IOException {
        String app = ReplacementServer.query(exchange).getOrDefault("app", "");
        Path file = data.resolve("tos").resolve(app + ".html").normalize();
        if (app.isEmpty() || !file.startsWith(data.resolve("tos")) || !Files.isRegularFile(file)) {
            ReplacementServer.send(exchange, 404, "text/plain", "no terms for " + app);
        } else {
            ReplacementServer.send(exchange, 200, "text/html", Files.readString(file));
        }
    }

    /**
     * Adds the posted fields (form or multipart) to form; returns the bytes of a "picture" file part.
     */
    private static byte[] readForm(HttpExchange exchange, Map<String, String> form) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(type == null ? "" : type);
        if (!boundary.find()) {
            form.putAll(ReplacementServer.parseForm(new String(body, StandardCharsets.UTF_8)));
            return null;
        }
        byte[] picture = null;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headEnd < 0 || !name.find() || name.start() > headEnd) {
                continue;
            }
            byte[] content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headEnd).contains("filename=")) {
                picture = content;
            } else {
                form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return picture;
    }
}
