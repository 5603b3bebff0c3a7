/*
 * STAND-IN for the cross-promo server: a small HTTP server on loopback, at the port that
 * crosspromo_parameters.url in assets/am_keys.txt names. It answers the SDK's POST with the ad
 * records it is given, serves the files those records name, and keeps each request it gets.
 */
package stubs.crosspromo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrossPromoServer {
    public static final int PORT = 18573;

    private final HttpServer server;
    private final JSONObject records;
    private final Map<String, byte[]> files;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    // files whose connection drops halfway through the download
    public final Set<String> cut = Collections.synchronizedSet(new HashSet<>());

    public CrossPromoServer(JSONObject records, Map<String, byte[]> files) throws IOException {
        this.records = records;
        this.files = files;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public static String url(String path) {
        return "http://localhost:" + PORT + "/" + path;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        requests.add(exchange.getRequestMethod() + " " + path + " " + read(exchange.getRequestBody()));
        byte[] body = exchange.getRequestMethod().equals("POST") ?
                records.toString().getBytes(StandardCharsets.UTF_8) : files.get(path);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else if (cut.contains(path)) {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body, 0, body.length / 2);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
        return out.toString("UTF-8");
    }

    public void stop() {
        server.stop(0);
    }

    // One promo of each kind: a banner, and a video with its end image
    public static CrossPromoServer withSampleAds() throws IOException, JSONException {
        JSONObject banner = record("banner.png", 320, 50).put("banner_hash", "b1a2");
        JSONObject video = record("icon.png", 480, 320).put("icon_hash", "c3d4")
                .put("videos", new JSONArray().put(new JSONObject()
                        .put("video_url", url("promo.mp4")).put("video_hash", "e5f6")));
        Map<String, byte[]> files = new HashMap<>();
        files.put("banner.png", png(320, 50, new Color(0x1565C0)));
        files.put("icon.png", png(480, 320, new Color(0xF9A825)));
        files.put("promo.mp4", "promo video".getBytes(StandardCharsets.UTF_8));
        return new CrossPromoServer(new JSONObject()
                .put("banners", new JSONArray().put(banner))
                .put("interstitial", new JSONArray())
                .put("video", new JSONArray().put(video)), files);
    }

    private static JSONObject record(String img, int width, int height) throws JSONException {
        return new JSONObject().put("img", url(img)).put("weight", 1).put("w", width).put("h", height)
                .put("market_url", "market://details?id=com.promoted.game")
                .put("click_stat", url("click")).put("imp_stat", url("imp"));
    }

    // a creative of one plain colour
    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
