package com.caldaza.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad server (ads.example and the ads paths of api.example): the popup JSON at
 * /api/&lt;app id&gt; (status and popup type set by {@link #setPopup}) and at the debug URL
 * /ads/popup?status=..&amp;type=.. (or ?broken for a cut-off body), the offer wall JSON
 * (/api/kelc5ol9cv, status and auto slide set by {@link #setOfferWall}; a status below 0 drops
 * the connection), plain PNG banners and icons (/ads/image/&lt;w&gt;x&lt;h&gt;/&lt;rrggbb&gt;.png; the
 * banners are GIFs, or missing, as {@link #setBanners} says), post-backs (/ads/postback/..) and the
 * install-tracking post. Everything that arrives is kept in StubServer.requests.
 */
public class AdStub {
    private static final String ADS = "https://ads.example";
    /** The game's own package (installed under Robolectric) and one that is not installed. */
    private static final String INSTALLED = "com.melverio.qwty", NOT_INSTALLED = "com.example.rally";

    private static volatile int popupStatus = 1, popupType = 1;
    private static volatile int offerWallStatus = 1, offerWallAutoSlide = 0;
    private static volatile String banners = "png";

    public static void setPopup(int status, int type) {
        popupStatus = status;
        popupType = type;
    }

    public static void setOfferWall(int status, int autoSlideSeconds) {
        offerWallStatus = status;
        offerWallAutoSlide = autoSlideSeconds;
    }

    /** "png", "gif", or any other type for banners that are not there (404). */
    public static void setBanners(String type) {
        banners = type;
    }

    static void register(HttpsServer server) {
        server.createContext("/api/YOUR_APP_ID", ex -> {
            StubServer.record(ex);
            StubServer.replyJson(ex, popup("YOUR_APP_ID", popupStatus, popupType));
        });
        server.createContext("/ads/popup", ex -> {
            StubServer.Request request = StubServer.record(ex);
            String query = request.query == null ? "" : request.query;
            if (query.contains("broken")) {
                StubServer.replyJson(ex, "{\"status\": 1, \"items\": [");
            } else {
                StubServer.replyJson(ex, popup("debug", param(query, "status", popupStatus), param(query, "type", popupType)));
            }
        });
        server.createContext("/api/kelc5ol9cv", ex -> {
            StubServer.Request request = StubServer.record(ex);
            if (offerWallStatus < 0) throw new IOException("connection dropped");
            StubServer.replyJson(ex, offerWall(request.header("mars-api-key")));
        });
        server.createContext("/ads/image/", AdStub::image);
        server.createContext("/ads/postback/", AdStub::ok);
        server.createContext("/api/mnzx0jfo8c/ts1_locjwl40", AdStub::ok);
    }

    private static int param(String query, String name, int fallback) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return Integer.parseInt(pair.substring(name.length() + 1));
        }
        return fallback;
    }

    /** Three banners: an installed app, an app to install, and an outside page. */
    private static String popup(String appId, int status, int type) {
        if (status != 1 && status != 2) {
            return "{\"status\": " + status + ", \"error\": \"No ads for " + appId + " (status " + status + ")\"}";
        }
        String postBack = ADS + "/ads/postback/" + appId + "/";
        return "{\"status\": " + status + ", \"popup_type\": " + type + ", \"admob_key\": \"ca-app-pub-" + appId + "\","
                + " \"auto_slide\": 5, \"items\": ["
                + "{\"banner\": \"" + ADS + "/ads/image/300x150/ff9800." + banners + "\", \"post_back\": \"" + postBack + "1\","
                + " \"package_name\": \"" + INSTALLED + "\", \"title\": \"Qwty Deluxe Edition\", \"coin\": 50},"
                + "{\"banner\": \"" + ADS + "/ads/image/300x150/1e88e5." + banners + "\", \"post_back\": \"" + postBack + "2\","
                + " \"package_name\": \"" + NOT_INSTALLED + "\", \"title\": \"Rally\"},"
                + "{\"banner\": \"" + ADS + "/ads/image/300x150/43a047." + banners + "\", \"post_back\": \"" + postBack + "3\","
                + " \"external_url\": \"" + ADS + "/ads/landing/3\", \"title\": \"Landing page\"}]}";
    }

    /** Two featured apps (one paying coins) and three normal ones. */
    private static String offerWall(String apiKey) {
        if (offerWallStatus == 0) {
            return "{\"status\": 0, \"error\": \"Offer wall closed for key " + apiKey + "\"}";
        }
        String postBack = ADS + "/ads/postback/offerwall/";
        return "{\"status\": " + offerWallStatus + ", \"multiple_featured\": true, \"auto_slide\": " + offerWallAutoSlide + ","
                + " \"featured\": ["
                + "{\"banner\": \"" + ADS + "/ads/image/320x160/8e24aa." + banners + "\", \"post_back\": \"" + postBack + "f1\","
                + " \"package_name\": \"" + NOT_INSTALLED + "\", \"name\": \"Rally\", \"count_downloaded\": \"2048\"},"
                + "{\"banner\": \"" + ADS + "/ads/image/320x160/00897b." + banners + "\", \"post_back\": \"" + postBack + "f2\","
                + " \"package_name\": \"" + INSTALLED + "\", \"name\": \"Qwty\", \"count_downloaded\": \"77\", \"coin\": 30}],"
                + " \"normal\": ["
                + "{\"icon\": \"" + ADS + "/ads/image/48x48/e53935.png\", \"post_back\": \"" + postBack + "n1\","
                + " \"package_name\": \"" + INSTALLED + "\", \"name\": \"Qwty\", \"count_downloaded\": \"12345\"},"
                + "{\"icon\": \"" + ADS + "/ads/image/48x48/3949ab.png\", \"post_back\": \"" + postBack + "n2\","
                + " \"package_name\": \"" + NOT_INSTALLED + "\", \"name\": \"Rally\", \"count_downloaded\": \"9999\"},"
                + "{\"icon\": \"" + ADS + "/ads/image/48x48/fdd835.png\", \"post_back\": \"" + postBack + "n3\","
                + " \"package_name\": \"com.example.chess\", \"name\": \"Chess\", \"count_downloaded\": \"500\", \"coin\": 20}]}";
    }

    /** A solid PNG or GIF of the size, colour and type the path names. */
    private static void image(HttpExchange ex) throws IOException {
        StubServer.record(ex);
        String[] parts = ex.getRequestURI().getPath().split("/");
        String[] size = parts[3].split("x");
        BufferedImage img = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
        String[] name = parts[4].split("\\.");
        if (!name[1].equals("png") && !name[1].equals("gif")) {
            StubServer.reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        int rgb = Integer.parseInt(name[0], 16);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, name[1], out);
        StubServer.reply(ex, 200, "image/" + name[1], out.toByteArray());
    }

    private static void ok(HttpExchange ex) throws IOException {
        StubServer.record(ex);
        StubServer.replyJson(ex, "{\"status\": 1}");
    }
}
