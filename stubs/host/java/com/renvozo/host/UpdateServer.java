package com.renvozo.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the update server, which can't be had here. It serves over HTTP on this machine
 * (localhost) the newest-version record it is given, a JSON object such as
 * {"version": "1.1.0", "title": "...", "subtitle": "...", "content": "...", "url": "..."}, to any
 * request on any path. By itself: UpdateServer PORT RECORD_FILE.
 */
public class UpdateServer {

    private final HttpServer mServer;

    public UpdateServer(int port, String record) throws IOException {
        final byte[] body = record.getBytes(StandardCharsets.UTF_8);
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try (InputStream in = exchange.getRequestBody()) {
                    in.readAllBytes();
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new UpdateServer(Integer.parseInt(args[0]),
                new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        System.out.println("Serving " + args[1] + " on http://localhost:" + args[0] + "/");
    }
}
