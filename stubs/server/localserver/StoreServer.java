/*
 * Local replacement of the Tencent COS object store that the COS client stand-in uploads to, on
 * 127.0.0.1. A PUT of /<bucket>/<key> is kept when its x-cos-security-token is one that the
 * customer-service server issued (get/cos-sts) and the path lies under that token's bucket and
 * prefix; a GET of the same path serves the file back.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StoreServer {
    private static StoreServer current;

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> grants = new ConcurrentHashMap<>();
    private HttpServer http;

    /** Starts the store once per JVM; returns it. */
    public static synchronized StoreServer startDefault() throws IOException {
        if (current == null) {
            StoreServer server = new StoreServer();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.http.createContext("/", server::handle);
            server.http.start();
            current = server;
        }
        return current;
    }

    public static StoreServer current() {
        return current;
    }

    /** Base URL, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Lets uploads with this token write under bucket/prefix. */
    public void grant(String token, String bucket, String prefix) {
        grants.put(token, "/" + bucket + "/" + prefix + "/");
    }

    /** The file kept at this URL, or null. */
    public byte[] file(String url) {
        return url.startsWith(baseUrl()) ? files.get("/" + url.substring(baseUrl().length())) : null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int code;
        if (exchange.getRequestMethod().equals("PUT")) {
            String allowed = grants.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-cos-security-token")));
            // Only the token is checked here, whereas Tencent COS also requires a valid signed
            // Authorization header on each request.
            if (allowed == null || !path.startsWith(allowed) || path.contains("/../")) {
                code = 403;
            } else {
                files.put(path, exchange.getRequestBody().readAllBytes());
                code = 200;
            }
        } else {
            body = files.get(path);
            code = body == null ? 404 : 200;
        }
        System.out.println("store " + exchange.getRequestMethod() + " " + path + " -> " + code);
        // Refusals and misses carry no body here, whereas COS answers them with an XML error
        // document.
        exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
