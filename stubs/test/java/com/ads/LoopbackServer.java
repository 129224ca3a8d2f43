/*
 * Tests change status, body and delayMs; volatile lets the server's handler thread see them. take
 * waits ten seconds for the next request and fails the test if none comes.
 */
package com.ads;

import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the ad networks' servers (api.records.example, targets.example): a local HTTP
 * server on 127.0.7.1:80, where src/test/resources/hosts (-Djdk.net.hosts.file) points their names.
 * It records each request as "path query-or-body" and answers with status and body after delayMs.
 */
public class LoopbackServer {
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    public volatile int status = 200;
    public volatile String body = "ok:done";
    public volatile long delayMs;
    private final HttpServer server;

    public LoopbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.7.1", 80), 0);
        server.createContext("/", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestURI().getPath() + " " + (query != null ? query
                    : new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                return;
            }
            byte[] answer = body.getBytes("UTF-8");
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(status, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
    }

    public String take() throws InterruptedException {
        String request = requests.poll(10, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        return request;
    }

    public void stop() {
        server.stop(0);
    }
}
