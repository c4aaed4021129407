package com.caldaza.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the platform server (api.example) and the ad server (ads.example): one JDK HTTPS
 * server on port 443 of -Dstubs.ip (127.0.0.1) with a self-signed certificate; stubs/make-keystores.sh
 * makes it and the hosts file that -Djdk.net.hosts.file points both names here with. Every request is kept in {@link #requests} so a
 * run can see what arrived. Run on its own: the main method.
 */
public class StubServer {
    /** One request as it arrived. */
    public static class Request {
        public final String method, path, query, body;
        public final Map<String, List<String>> headers;

        Request(HttpExchange ex, String body) {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = ex.getRequestURI().getRawQuery();
            headers = ex.getRequestHeaders();
            this.body = body;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    public static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs-keystore.p12"))) {
            keyStore.load(in, password);
        }
        // Inside Robolectric, Conscrypt is provider #1 and breaks SunJSSE's set-up: the engine is made
        // once without it, then it is put back.
        Provider conscrypt = Security.getProviders()[0];
        boolean removed = conscrypt.getClass().getName().contains("conscrypt");
        if (removed) Security.removeProvider(conscrypt.getName());
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            ssl.createSSLEngine();
            server = HttpsServer.create(new InetSocketAddress(System.getProperty("stubs.ip", "127.0.0.1"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } finally {
            if (removed) Security.insertProviderAt(conscrypt, 1);
        }
        AdStub.register(server);
        PlatformStub.register(server);
        PushStub.register(server);
        server.start();
    }

    /** Reads the request body and keeps the request. */
    public static Request record(HttpExchange ex) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(out);
        Request request = new Request(ex, out.toString(StandardCharsets.UTF_8));
        requests.add(request);
        return request;
    }

    public static void reply(HttpExchange ex, int code, String contentType, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void replyJson(HttpExchange ex, String json) throws java.io.IOException {
        reply(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in servers on https://127.0.0.1:443 (api.example, ads.example)");
    }
}
