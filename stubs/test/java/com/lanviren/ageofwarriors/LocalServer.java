/*
 * Port 0 lets the system pick a free port, which the proxy property then copies; Request drains
 * the body before the handler runs, so handlers read an empty stream.
 */
package com.lanviren.ageofwarriors;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the game's servers in tests: an HTTP server on loopback that records each
 * request; while it is open, the JVM proxy properties send every HttpURLConnection request to
 * it, whatever the host.
 */
public final class LocalServer implements AutoCloseable {
    public static final class Request {
        public final Headers headers;
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            headers = exchange.getRequestHeaders();
            body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        }
    }

    public final HttpServer server;
    public final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();

    public LocalServer(HttpHandler handler) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new Request(exchange));
            handler.handle(exchange);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static HttpHandler reply(int code, String type, byte[] body) {
        return exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
        };
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
