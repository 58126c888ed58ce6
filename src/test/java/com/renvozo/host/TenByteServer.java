package com.renvozo.host;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves "0123456789" on localhost for the download and request tests: the asked range with a
 * Range header, and without a length (chunked) on /chunked.
 */
public class TenByteServer {

    /** Each request the server took, as its method, a space and its body. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private HttpServer server;

    /** Starts the server and returns its base url. */
    public String start() throws Exception {
        final byte[] content = "0123456789".getBytes(StandardCharsets.US_ASCII);
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII));
            String range = exchange.getRequestHeaders().getFirst("Range");
            byte[] reply = content;
            if (range != null) {
                String[] ends = range.substring("bytes=".length()).split("-");
                reply = Arrays.copyOfRange(content, Integer.parseInt(ends[0]), Integer.parseInt(ends[1]) + 1);
            }
            exchange.sendResponseHeaders(range != null ? 206 : 200,
                    exchange.getRequestURI().getPath().equals("/chunked") ? 0 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
