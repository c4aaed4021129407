package com.caldaza.stubs;

import com.sun.net.httpserver.HttpsServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the platform's push endpoint (https://api.example/push/register): takes the
 * registration id an app posts (form field registration_id) and answers it back; a post
 * without one is refused.
 */
public class PushStub {
    static void register(HttpsServer server) {
        server.createContext("/push/register", ex -> {
            StubServer.Request request = StubServer.record(ex);
            String id = null;
            for (String pair : request.body.split("&")) {
                if (pair.startsWith("registration_id=")) {
                    id = URLDecoder.decode(pair.substring("registration_id=".length()), StandardCharsets.UTF_8);
                }
            }
            if (id == null || id.isEmpty()) {
                StubServer.reply(ex, 400, "application/json",
                        "{\"status\":false}".getBytes(StandardCharsets.UTF_8));
            } else {
                StubServer.replyJson(ex, "{\"status\":true,\"registration_id\":\"" + id.replace("\"", "") + "\"}");
            }
        });
    }
}
