package com.renvozo.myxj.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.myxj.util.net.i.AsynchronousCallBack;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** com.renvozo.myxj.util.net against a server on localhost. */
@RunWith(RobolectricTestRunner.class)
public class MyxjNetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /** Each request the server took, as its method, a space and its body. */
    private final List<String> requests = new CopyOnWriteArrayList<String>();

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Serves "0123456789": the asked range with a Range header, and without a length (chunked) on
     * /chunked. Returns the base url.
     */
    private String serve() throws Exception {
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

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
    }

    @Test
    public void asynchronousDownloadOfAChunkedReplyIsAGetAndTellsItsResult() throws Exception {
        File saved = new File(tmp.getRoot(), "chunked");
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        HttpTool.getInstance().downloadAsynchronous(serve() + "/chunked", saved.getPath(), null, null,
                new AsynchronousCallBack<String>() {
                    @Override
                    public void onResponse(int stateCode, String text) {
                        result[0] = stateCode + " " + text;
                        done.countDown();
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("200 success", result[0]);
        assertEquals("[GET ]", requests.toString());
        assertEquals("0123456789", read(saved));
    }

    @Test
    public void downloadOfARangeWritesItAtItsStart() throws Exception {
        File saved = tmp.newFile("part");
        Files.write(saved.toPath(), "0123".getBytes(StandardCharsets.US_ASCII));
        assertEquals("success", HttpTool.getInstance().download(serve(), saved.getPath(), 4L, 5L));
        assertEquals("012345", read(saved));
    }

    @Test
    public void uploadSendsTheFileUnderItsKeyWithCrLfLines() throws Exception {
        File photo = tmp.newFile("a.jpg");
        HttpTool.getInstance().upload(serve(), new HashMap<String, Object>(), "photo", photo.getPath());
        assertTrue(requests.get(0), requests.get(0).contains(
                "name=\"photo\"; filename=\"a.jpg\"\r\nContent-Type: image/jpg\r\n\r\n"));
    }

    @Test
    public void readJsonObjectKeepsAnArrayOfStrings() {
        Map<String, Object> map = new HashMap<String, Object>();
        assertEquals("success", new JSONTool().readJSONObject(map, "{\"tags\":[\"a\",\"b\"]}"));
        assertEquals("[\"a\",\"b\"]", map.get("tags").toString());
    }

    @Test
    public void noRepeatNameOfANameWithoutSuffix() throws Exception {
        tmp.newFile("README");
        assertEquals("README_1", Util.getNoRepeatFileName(tmp.getRoot().getPath() + "/", "README"));
    }

    @Test
    public void createNewFileMakesAFolderPath() {
        File folder = new File(tmp.getRoot(), "new");
        assertTrue(Util.createNewFile(folder.getPath() + "/"));
        assertTrue(folder.isDirectory());
    }
}
