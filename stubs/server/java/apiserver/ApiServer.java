/*
 * Stand-in for the app's API server, which cannot be had: a small HTTP server (com.sun.net.httpserver + Gson)
 * serving the routes the app's workers call. Every answer is computed from the request and the state loaded from
 * stubs/server/data/api.json (advertising type, users, unused validation codes, links) at each start; the playlists
 * and the privacy and terms pages are files in stubs/server/data. Run alone with main [port] (8089 by default).
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    /** Resolved against the working directory, which is the project root in Maven runs. */
    public static final Path DATA = Paths.get("stubs", "server", "data");
    public static final int PAGE_SIZE = 10;

    private static final Pattern TOKEN = Pattern.compile("/api/providers/([^/]+)/token/([^/]+)");
    private static final Pattern LINKS = Pattern.compile("/api/links/([^/]+)");
    private static final Pattern PLAYLIST = Pattern.compile("/playlists/([\\w-]+\\.m3u)");

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final JsonObject advertising;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<String> codes = new ArrayList<>();
    private JsonArray links;
    private final List<JsonObject> devices = new ArrayList<>();

    private ApiServer(int port) throws IOException {
        JsonObject data = gson.fromJson(read("api.json"), JsonObject.class);
        advertising = data.getAsJsonObject("advertising");
        for (JsonElement user : data.getAsJsonArray("users"))
            users.put(user.getAsJsonObject().get("providerId").getAsString(), user.getAsJsonObject());
        for (JsonElement code : data.getAsJsonArray("codes"))
            codes.add(code.getAsString());
        links = data.getAsJsonArray("links");

        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on the port with the state loaded fresh from the data file. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The stored user (Session fields) by provider id, or null when unknown. */
    public synchronized JsonObject user(String providerId) {
        return users.get(providerId);
    }

    /** Replaces the links served (each {id,name,url,active}, url relative to the host). */
    public synchronized void setLinks(JsonArray links) {
        this.links = links;
    }

    /** Sets the advertising type that GET advertising answers. */
    public synchronized void setAdvertisingType(int type) {
        advertising.addProperty("type", type);
    }

    /** The devices posted so far, each {"provider","token"}. */
    public synchronized List<JsonObject> devices() {
        return new ArrayList<>(devices);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Matcher m;

        if (method.equals("GET") && path.equals("/api/advertising")) {
            send(exchange, 200, "application/json", gson.toJson(advertising));
        } else if (method.equals("POST") && path.equals("/api/sign-in")) {
            JsonObject session = gson.fromJson(body(exchange), JsonObject.class);
            String providerId = session.get("providerId").getAsString();
            JsonObject user = users.get(providerId);
            if (user == null) {
                // First sign-in: the user is stored, waiting for a validation code.
                session.addProperty("active", 0);
                users.put(providerId, session);
                user = session;
            }
            send(exchange, 200, "application/json", gson.toJson(user));
        } else if (method.equals("PUT") && (m = TOKEN.matcher(path)).matches()) {
            JsonObject user = users.get(m.group(1));
            if (user == null) {
                error(exchange, 401, "User not found");
            } else if (!codes.remove(m.group(2))) {
                error(exchange, 403, "Invalid code");
            } else {
                user.addProperty("active", 1);
                send(exchange, 200, "application/json", user.get("active").toString());
            }
        } else if (method.equals("GET") && (m = LINKS.matcher(path)).matches()) {
            JsonObject user = users.get(m.group(1));
            if (user == null || user.get("active").getAsInt() != 1) {
                error(exchange, 401, "User not validated");
                return;
            }
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            String query = params.getOrDefault("query", "").toLowerCase();
            String page = params.getOrDefault("page", "");
            // Pages start at 1, as the app asks for them; page 0 (the task's default) is the first too.
            int from = (Math.max(page.isEmpty() ? 1 : Integer.parseInt(page), 1) - 1) * PAGE_SIZE;
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";

            JsonArray matching = new JsonArray();
            for (JsonElement element : links) {
                JsonObject link = element.getAsJsonObject();
                if (link.get("name").getAsString().toLowerCase().contains(query)) {
                    JsonObject answer = link.deepCopy();
                    answer.addProperty("url", host + link.get("url").getAsString());
                    matching.add(answer);
                }
            }
            JsonArray result = new JsonArray();
            for (int i = from; i < Math.min(from + PAGE_SIZE, matching.size()); i++)
                result.add(matching.get(i));
            send(exchange, 200, "application/json", gson.toJson(result));
        } else if (method.equals("POST") && path.equals("/api/devices")) {
            // The task posts the JSON literal null when it was given no device.
            JsonElement device = gson.fromJson(body(exchange), JsonElement.class);
            JsonElement provider = device.isJsonObject() ? device.getAsJsonObject().get("provider") : null;
            if (provider == null || !users.containsKey(provider.getAsString())) {
                error(exchange, 401, "User not found");
            } else {
                devices.add(device.getAsJsonObject());
                // The new device's number; the app only reads the status.
                send(exchange, 201, "application/json", String.valueOf(devices.size()));
            }
        } else if (method.equals("GET") && (m = PLAYLIST.matcher(path)).matches()
                && Files.exists(DATA.resolve("playlists").resolve(m.group(1)))) {
            send(exchange, 200, "audio/x-mpegurl", read("playlists/" + m.group(1)));
        } else if (method.equals("GET") && (path.equals("/privacy") || path.equals("/terms"))) {
            send(exchange, 200, "text/html; charset=utf-8", read(path.substring(1) + ".html"));
        } else {
            error(exchange, 404, "Not found: " + method + " " + path);
        }
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8);
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) != -1; )
            out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /** Error replies carry a body: the app reads the error stream, which is null for an empty one. */
    private void error(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        send(exchange, status, "application/json", gson.toJson(body));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("API server stand-in on http://localhost:" + port + "/ (data: " + DATA.toAbsolutePath() + ")");
    }
}
