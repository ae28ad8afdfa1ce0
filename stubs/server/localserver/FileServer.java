/*
 * Local replacement for the resource package's download servers (YHPackageDownload): serves the
 * files of one folder over HTTP GET on 127.0.0.1, each with its exact Content-Length; anything
 * else answers 404. Each request is printed.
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
import java.util.concurrent.Executors;

public final class FileServer {
    public final File root;
    private final HttpServer server;

    public FileServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Serves the folder named by the property fileserver.dir (a new temporary folder when unset)
     * on the port fileserver.port (a free one when unset), and sets fileserver.dir and
     * fileserver.url (ending in "/") to what it serves.
     */
    public static FileServer start() throws IOException {
        String dir = System.getProperty("fileserver.dir");
        File root = dir != null ? new File(dir) : Files.createTempDirectory("fileserver").toFile();
        root.mkdirs();
        FileServer server = new FileServer(root, Integer.getInteger("fileserver.port", 0));
        System.setProperty("fileserver.dir", root.getAbsolutePath());
        System.setProperty("fileserver.url", server.url());
        System.out.println("file server " + server.url() + " serves " + root.getAbsolutePath());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        int status = "GET".equals(exchange.getRequestMethod()) && file.isFile() ? 200 : 404;
        byte[] body = status == 200 ? Files.readAllBytes(file.toPath()) : new byte[0];
        System.out.println("file server GET " + exchange.getRequestURI().getPath() + " " + status + " " + body.length);
        // 0 would mean chunked; -1 sends Content-Length 0 and no body
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
