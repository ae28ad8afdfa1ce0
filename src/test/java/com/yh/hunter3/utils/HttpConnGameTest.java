/*
 * Runs HttpConnGame against a local HttpServer that records each request's method, Content-Type,
 * token header and body. Every request is answered with "got", a newline and the echoed body, with
 * status 500 for /fail and 200 otherwise. The server starts on a free port before each test and
 * stops after it.
 */
package com.yh.hunter3.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpConnGameTest {
    private HttpServer server;
    private final List<String> received = new ArrayList<>();
    private String base;

    @Before
    public void startServer() throws Exception {
        // Keeps "method content-type token body" of each request; /fail answers 500
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + exchange.getRequestHeaders().getFirst("token") + " " + body);
            byte[] reply = ("got\n" + body).getBytes(StandardCharsets.UTF_8);
            // The status is chosen by path, so only /fail sees an error.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so the next test can bind a new one.
        server.stop(0);
    }

    @Test
    public void sendHttpsPostPostsJsonAndReturnsTheBody() {
        String result = new HttpConnGame(base + "/report", "{\"name\":\"猎人\"}")
                .sendHttpsPost(Collections.singletonMap("token", "t1"));
        // The reply was "got\n" plus the body, so the newline is dropped when the reply is read.
        assertEquals("got{\"name\":\"猎人\"}", result);
        assertEquals("POST application/json t1 {\"name\":\"猎人\"}", received.get(0));
    }

    @Test
    public void sendHttpsPostGivesEmptyOnAnErrorStatus() {
        // A 500 gives an empty string rather than the body, and exactly one request is sent.
        assertEquals("", new HttpConnGame(base + "/fail", "{}").sendHttpsPost(Collections.emptyMap()));
        assertEquals(1, received.size());
    }

    @Test
    public void sendRequestPostsTheParameter() throws Exception {
        new HttpConnGame(base + "/log", "level=3").sendRequest();
        // This call sends a form-encoded body and no token header, so the header is logged as
        // null.
        assertEquals("POST application/x-www-form-urlencoded null level=3", received.get(0));
    }
}
