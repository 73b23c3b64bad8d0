package com.cyratra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the recommendations server the SDK talks to, on loopback: the config of each
 * publisher the caller sets, recommendations per placement computed from the request's count,
 * events and Kusto reports (recorded), click redirects and generated thumbnail images.
 * A publisher without a config is unknown: its config and recommendation requests get 404.
 */
public class RecommendationsServer {
    private static final String FIRST_SESSION = "init";

    private final HttpServer mServer;
    private final Map<String, JSONObject> mConfigs = new ConcurrentHashMap<>();
    private final Map<String, String> mPlacementHomePages = new ConcurrentHashMap<>();
    private final List<String> mReceived = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger mCounter = new AtomicInteger();

    /**
     * @param port the loopback port to listen on; 0 picks a free one
     */
    public RecommendationsServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "RecommendationsServer");
            thread.setDaemon(true);
            return thread;
        }));
        mServer.createContext("/", this::handle);
    }

    /**
     * Starts serving and returns the base URL to give the SDK (Common.init).
     */
    public String start() {
        mServer.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public void setConfig(String publisherName, JSONObject config) {
        mConfigs.put(publisherName, config);
    }

    /**
     * The placement's answers carry homePageJson as their "homePage" text.
     */
    public void setPlacementHomePage(String placementName, String homePageJson) {
        mPlacementHomePages.put(placementName, homePageJson);
    }

    /**
     * Every request so far, as "METHOD path?query body".
     */
    public List<String> received() {
        synchronized (mReceived) {
            return new ArrayList<>(mReceived);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String body = readAll(exchange.getRequestBody());
            mReceived.add(exchange.getRequestMethod() + " " + uri.getRawPath()
                    + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "") + " " + body);
            Map<String, String> query = parseQuery(uri.getRawQuery());
            String path = uri.getPath();
            if (path.equals("/config")) {
                JSONObject config = mConfigs.get(String.valueOf(query.get("publisher")));
                send(exchange, config != null ? 200 : 404, config != null ? config.toString() : "unknown publisher", "application/json");
            } else if (path.equals("/recommendations")) {
                JSONObject request = new JSONObject(body);
                if (!mConfigs.containsKey(request.optString("publisher"))) {
                    send(exchange, 404, "unknown publisher", "text/plain");
                } else {
                    send(exchange, 200, recommend(request).toString(), "application/json");
                }
            } else if (path.equals("/events") || path.equals("/kusto")) {
                send(exchange, 200, "{}", "application/json");
            } else if (path.equals("/click") && query.containsKey("url")) {
                exchange.getResponseHeaders().set("Location", query.get("url"));
                send(exchange, 302, "", "text/plain");
            } else if (path.startsWith("/thumbnail/")) {
                send(exchange, 200, thumbnail(path), "image/png");
            } else {
                send(exchange, 404, "not found", "text/plain");
            }
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e), "text/plain");
        }
    }

    /**
     * A first request (session "init") opens a new session. Item i of a placement is the same in
     * every answer; its click URL leads to a page on the site of the request's page URL.
     */
    private JSONObject recommend(JSONObject request) throws JSONException {
        int number = mCounter.incrementAndGet();
        String session = request.optString("session", FIRST_SESSION);
        String placementName = request.getString("placement");
        String publisher = request.getString("publisher");
        URI pageUrl = URI.create(request.optString("pageUrl", "https://" + publisher + ".example/"));
        String site = pageUrl.getScheme() + "://" + pageUrl.getAuthority();
        long now = System.currentTimeMillis();
        JSONArray list = new JSONArray();
        for (int i = 0; i < request.optInt("count", 0); i++) {
            String id = placementName + "-" + i;
            String target = site + "/" + placementName + "/story-" + (i + 1);
            long created = now - (i + 1) * 3600000L;
            list.put(new JSONObject()
                    .put("id", id)
                    .put("url", getBaseUrl() + "/click?id=" + encode(id) + "&url=" + encode(target))
                    .put("name", "Story " + (i + 1) + " of " + placementName)
                    .put("description", "What happened in story " + (i + 1))
                    .put("branding", publisher)
                    .put("thumbnail", getBaseUrl() + "/thumbnail/" + encode(id) + ".png")
                    .put("origin", "organic")
                    .put("type", i % 3 == 2 ? "video" : "text")
                    .put("created", String.valueOf(created))
                    .put("lastModified", String.valueOf(created + 600000L))
                    .put("author", "Author " + (i + 1))
                    .put("category", "News")
                    .put("subscription", i % 2 == 0));
        }
        JSONObject placement = new JSONObject().put("name", placementName).put("list", list);
        if (mPlacementHomePages.containsKey(placementName)) {
            placement.put("homePage", mPlacementHomePages.get(placementName));
        }
        return new JSONObject()
                .put("id", "request-" + number)
                .put("session", FIRST_SESSION.equals(session) ? "session-" + number : session)
                .put("placements", new JSONArray().put(placement));
    }

    /**
     * A 160x90 PNG in a colour taken from the image's name.
     */
    private static byte[] thumbnail(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ImageIO.write(image, "png", outputStream);
        return outputStream.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String body, String contentType) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8), contentType);
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String readAll(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
