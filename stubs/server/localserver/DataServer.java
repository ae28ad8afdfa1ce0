/*
 * Local replacement for the data reporting servers: mobdata's switch (POST /mobdata/switch, answers
 * {"code":0,"switchStatus":1|0} for the game asked about), mobdata's and the data SDK's reports
 * (POST /mobdata/report, each kept and printed), and the attribution config
 * (GET /sdk-hot-deploy/businessPath/client/config, needs productId, gameId and sdkVersion).
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public final class DataServer {
    /** The attribution table served to every game. */
    static final String ATTRIBUTION_CONFIG = "{\"blockedField\":[\"phoneNumber\",\"location\"],"
            + "\"paramsMap\":{\"base\":[1,2,3],\"full\":[1,2,3,4,5,6]},"
            + "\"dataList\":[{\"pathName\":\"init\",\"paramsKey\":\"full\"},{\"pathName\":\"login\",\"paramsKey\":\"base\"}]}";

    private static DataServer current;

    /** Every report received, as its JSON body {version, type, content}. */
    public final List<JSONObject> reports = new ArrayList<>();
    /** Games whose switch is off; every other game may report. */
    public final Set<String> switchedOff = new HashSet<>();
    private final HttpServer server;

    private DataServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mobdata/switch", this::handleSwitch);
        server.createContext("/mobdata/report", this::handleReport);
        server.createContext("/sdk-hot-deploy/businessPath/client/config", this::handleConfig);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts it on a free port (dataserver.port when set) and sets dataserver.url (ending in "/"). */
    public static synchronized DataServer start() throws IOException {
        current = new DataServer(Integer.getInteger("dataserver.port", 0));
        System.setProperty("dataserver.url", current.url());
        System.out.println("data server " + current.url());
        return current;
    }

    /** The server started last in this class loader. */
    public static DataServer get() {
        return current;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handleSwitch(HttpExchange exchange) throws IOException {
        JSONObject request = readJson(exchange);
        if (request == null) {
            return;
        }
        String gameId = request.optString("gameId");
        int status;
        synchronized (this) {
            status = switchedOff.contains(gameId) ? 0 : 1;
        }
        System.out.println("data server switch game " + gameId + ": " + status);
        answer(exchange, 200, "{\"code\":0,\"switchStatus\":" + status + "}");
    }

    private void handleReport(HttpExchange exchange) throws IOException {
        JSONObject report = readJson(exchange);
        if (report == null) {
            return;
        }
        if (!report.has("type") || !report.has("content")) {
            answer(exchange, 400, "{\"code\":1,\"msg\":\"type and content needed\"}");
            return;
        }
        synchronized (reports) {
            reports.add(report);
        }
        System.out.println("data server report type " + report.optString("type") + ": " + report.optString("content"));
        answer(exchange, 200, "{\"code\":0}");
    }

    private void handleConfig(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        System.out.println("data server config " + query);
        for (String key : new String[] {"productId", "gameId", "sdkVersion"}) {
            if (query.getOrDefault(key, "").isEmpty()) {
                answer(exchange, 400, "{\"code\":1,\"msg\":\"" + key + " needed\"}");
                return;
            }
        }
        answer(exchange, 200, "{\"code\":0,\"data\":" + ATTRIBUTION_CONFIG + "}");
    }

    /** The POSTed JSON body, or null after answering 400/405. */
    private JSONObject readJson(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"code\":1,\"msg\":\"POST only\"}");
            return null;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            answer(exchange, 400, "{\"code\":1,\"msg\":\"JSON body needed\"}");
            return null;
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
