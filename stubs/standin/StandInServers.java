// Stand-in for the servers the app reaches that can't be had here (not the real services), all on
// this machine: the ad config server behind R.string.ad_init_url, the Adfly banner API with its
// image and trackers (AdGlobalData.setBannerAdUrl(BANNER_URL) points the app at it), and the time
// server whose Date header TimeUtil reads, as a plain-http proxy (http.proxyHost/http.proxyPort).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yk.util.MD5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServers {
    public static final int PORT = 28417;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;
    public static final String BANNER_URL = BASE_URL + "/banner";

    public final AtomicInteger impressions = new AtomicInteger();
    public final AtomicInteger clicks = new AtomicInteger();

    private final HttpServer server;
    private final ServerSocket timeServer;
    private final Path data;
    private final long clockSkewMillis;

    /**
     * Starts the config and banner server on PORT, answering from the files in data
     * (ad_config.json, banner.png), and the time proxy on a free port, whose Date header is its own
     * clock plus clockSkewMillis.
     */
    public StandInServers(Path data, long clockSkewMillis) throws IOException {
        this.data = data;
        this.clockSkewMillis = clockSkewMillis;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, PORT), 0);
        server.createContext("/ad/init", json(this::onAdInit));
        server.createContext("/banner", json(this::onBanner));
        server.createContext("/img/banner.png", ex -> answer(ex, "image/png", Files.readAllBytes(data.resolve("banner.png"))));
        server.createContext("/track/imp", ex -> track(ex, impressions));
        server.createContext("/track/click", ex -> track(ex, clicks));
        server.createContext("/h5", ex -> answer(ex, "text/html", "<html><body>H5 ad</body></html>".getBytes(StandardCharsets.UTF_8)));
        server.start();
        timeServer = new ServerSocket(0, 50, loopback);
        Thread timeThread = new Thread(this::serveTime, "stand-in time server");
        timeThread.setDaemon(true);
        timeThread.start();
    }

    public int timePort() {
        return timeServer.getLocalPort();
    }

    public void stop() throws IOException {
        server.stop(0);
        timeServer.close();
    }

    /** Answers the config of the app_id in ad_config.json when the sign matches that app's secret. */
    private void onAdInit(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> params = query(ex.getRequestURI().getRawQuery());
        String sign = params.remove("sign");
        JSONObject apps = new JSONObject(Files.readString(data.resolve("ad_config.json")));
        JSONObject app = apps.optJSONObject(String.valueOf(params.get("app_id")));
        if (app == null) {
            answerJson(ex, new JSONObject().put("code", 404).put("message", "unknown app"));
            return;
        }
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            signed.append(signed.length() > 0 ? "&" : "").append(p.getKey()).append('=').append(p.getValue());
        }
        signed.append("&app_secret=").append(app.getString("secret"));
        if (!MD5Util.md5(signed.toString().toLowerCase()).equals(sign)) {
            answerJson(ex, new JSONObject().put("code", 401).put("message", "sign error"));
            return;
        }
        answerJson(ex, app.getJSONObject("config"));
    }

    /** Answers one bid for the requested imp when sign = sha1(body + id). */
    private void onBanner(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> params = query(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!MD5Util.sha(body + params.getOrDefault("id", "")).equals(params.get("sign"))) {
            answerJson(ex, new JSONObject().put("code", 1001).put("message", "sign error"));
            return;
        }
        JSONObject request = new JSONObject(body);
        JSONObject imp = request.getJSONArray("imp").getJSONObject(0);
        JSONObject adm = new JSONObject()
                .put("assets", new JSONArray()
                        .put(new JSONObject().put("id", 1).put("title", new JSONObject().put("text", "Stand-in banner")))
                        .put(new JSONObject().put("id", 4).put("img", new JSONObject()
                                .put("url", BASE_URL + "/img/banner.png").put("w", 320).put("h", 50))))
                .put("link", new JSONObject().put("url", BASE_URL + "/h5").put("fallback", ""));
        JSONObject bid = new JSONObject()
                .put("impid", imp.getString("id"))
                .put("adid", imp.optString("placement_id"))
                .put("imptrackers", new JSONArray().put(BASE_URL + "/track/imp"))
                .put("clicktrackers", new JSONArray().put(BASE_URL + "/track/click"))
                .put("adm", adm);
        answerJson(ex, new JSONObject().put("code", 0).put("message", "ok").put("id", request.getString("id"))
                .put("seatbid", new JSONArray().put(new JSONObject().put("id", "1").put("bid", bid))));
    }

    private void track(HttpExchange ex, AtomicInteger counter) throws IOException {
        counter.incrementAndGet();
        answer(ex, "text/plain", new byte[0]);
    }

    /**
     * Though used as the http proxy, it never contacts the requested host. It reads only the
     * request headers of each connection, then answers with an empty 200 whose Date header is this
     * machine's UTC clock plus clockSkewMillis. A standard HTTP proxy would relay the origin
     * server's own response and Date.
     */
    private void serveTime() {
        while (!timeServer.isClosed()) {
            try (Socket socket = timeServer.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                String line;
                // The request ends its headers with a blank line.
                do {
                    line = request.readLine();
                } while (line != null && !line.isEmpty());
                String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(
                        ZonedDateTime.now(ZoneOffset.UTC).plusNanos(clockSkewMillis * 1000000L));
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nDate: " + date + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (IOException e) {
                // closed, or a client gone: serve the next one
            }
        }
    }

    private interface JsonHandler {
        void handle(HttpExchange ex) throws IOException, JSONException;
    }

    private static HttpHandler json(JsonHandler handler) {
        return ex -> {
            try {
                handler.handle(ex);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        };
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new TreeMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void answerJson(HttpExchange ex, JSONObject json) throws IOException {
        answer(ex, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
