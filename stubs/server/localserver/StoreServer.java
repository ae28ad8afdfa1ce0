/*
 * Local replacement for the Tencent COS object store behind the COS client stand-in: an HTTP PUT of
 * /<bucket>/<key> keeps the body as a file under a new temporary folder, a GET of the same path
 * serves it; anything else answers 404. Each request is printed.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class StoreServer {
    private final File root;
    private final HttpServer server;

    private StoreServer() throws IOException {
        root = Files.createTempDirectory("cos-store").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a store and sets cos.store.url, where the COS client stand-in uploads. */
    public static void start() throws IOException {
        StoreServer store = new StoreServer();
        System.setProperty("cos.store.url", "http://127.0.0.1:" + store.server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        int status = 404;
        byte[] body = new byte[0];
        if (inside && "PUT".equals(exchange.getRequestMethod())) {
            file.getParentFile().mkdirs();
            Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            status = 200;
        } else if (inside && "GET".equals(exchange.getRequestMethod()) && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            status = 200;
        }
        System.out.println("cos store " + exchange.getRequestMethod() + " " + path + " " + status);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
