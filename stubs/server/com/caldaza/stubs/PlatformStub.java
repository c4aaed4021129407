package com.caldaza.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the CaldaZa platform server (https://api.example/sdk/...). Game config for a known
 * app key (header mob-app-key; stubs/data/platform/games/KEY.json, any other key is refused); the
 * login page (/sdk/page/user, ?user=NAME, default alice), which issues a token for a user of
 * stubs/data/platform/users/NAME.json and hands it back the way the real page does, by calling
 * CaldaZa.onLogin(token); user info for a token it issued (header mob-access-token); logout, which
 * ends the token; character saving, which keeps the posted fields by user ({@link #characters}).
 */
public class PlatformStub {
    private static final Path DATA = Paths.get("stubs/data/platform");
    /** While set, every call answers 503, as when the platform can't be reached. */
    public static volatile boolean offline;
    /** The tokens it issued, with their user. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The saved characters: the posted fields, by user. */
    public static final Map<String, Map<String, String>> characters = new ConcurrentHashMap<>();

    static void register(HttpsServer server) {
        server.createContext("/sdk/", PlatformStub::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        StubServer.Request request = StubServer.record(ex);
        if (offline) {
            reply(ex, 503, "{\"error\":\"unavailable\"}");
            return;
        }
        String token = request.header("mob-access-token");
        String user = token == null ? null : tokens.get(token);
        switch (request.path) {
            case "/sdk/game/config": {
                String game = data("games", request.header("mob-app-key"));
                reply(ex, game == null ? 403 : 200, game == null ? "{\"error\":\"unknown app key\"}" : game);
                break;
            }
            case "/sdk/page/user": {
                String name = form(request.query).getOrDefault("user", "alice");
                if (data("users", name) == null) {
                    reply(ex, 404, "{\"error\":\"unknown user\"}");
                    break;
                }
                String issued = "tok-" + UUID.randomUUID();
                tokens.put(issued, name);
                StubServer.reply(ex, 200, "text/html", ("<html><body><p>Signed in as " + name
                        + "</p><script>CaldaZa.onLogin('" + issued + "');</script></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                break;
            }
            case "/sdk/user/info":
                reply(ex, user == null ? 401 : 200, user == null ? "{\"error\":\"unknown token\"}" : data("users", user));
                break;
            case "/sdk/user/logout":
                if (token != null) tokens.remove(token);
                reply(ex, 200, "{\"status\":true}");
                break;
            case "/sdk/user/character":
                if (user != null) characters.put(user, form(request.body));
                reply(ex, user == null ? 401 : 200, "{\"status\":" + (user != null) + "}");
                break;
            default:
                reply(ex, 404, "{\"error\":\"not found\"}");
        }
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        StubServer.reply(ex, code, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The data file for a plain name, or null. */
    private static String data(String dir, String name) throws IOException {
        if (name == null || !name.matches("[A-Za-z0-9_-]+")) return null;
        Path file = DATA.resolve(dir).resolve(name + ".json");
        return Files.exists(file) ? Files.readString(file) : null;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null) return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
