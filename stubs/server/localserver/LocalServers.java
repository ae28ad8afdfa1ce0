/*
 * Starts the local replacement servers in this JVM, on 127.0.0.1 and free ports, and points the
 * app's settings (JVM system properties) at them. Used by the start command and by the tests.
 */
package localserver;

public final class LocalServers {
    private static boolean started;

    private LocalServers() {
    }

    public static synchronized void startAll() throws Exception {
        if (started) {
            return;
        }
        started = true;
        System.setProperty("cs.baseUrl", CsServer.startDefault().baseUrl());
        DataServer.start();
        FileServer.start();
        System.setProperty("cos.store.url", StoreServer.startDefault().baseUrl());
    }
}
