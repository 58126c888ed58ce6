/*
 * Drives the HTTP, JSON and file-name helpers of this package against a local test server and a
 * temporary folder. Each server test calls server.start(), which yields the base URL, and tearDown
 * stops the server after every test. The asynchronous result arrives on a callback and is handed
 * back through a one-element array and a latch, so the test thread can wait for it and then
 * assert.
 */
package com.renvozo.myxj.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.myxj.util.net.i.AsynchronousCallBack;
import com.renvozo.host.TenByteServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** com.renvozo.myxj.util.net against a server on localhost. */
@RunWith(RobolectricTestRunner.class)
public class MyxjNetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final TenByteServer server = new TenByteServer();

    @After
    public void tearDown() {
        server.stop();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
    }

    @Test
    public void asynchronousDownloadOfAChunkedReplyIsAGetAndTellsItsResult() throws Exception {
        File saved = new File(tmp.getRoot(), "chunked");
        // A one-element array lets the anonymous callback store its result, since the locals it
        // captures must be final.
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        HttpTool.getInstance().downloadAsynchronous(server.start() + "/chunked", saved.getPath(), null, null,
                new AsynchronousCallBack<String>() {
                    @Override
                    public void onResponse(int stateCode, String text) {
                        result[0] = stateCode + " " + text;
                        done.countDown();
                    }
                });
        // The wait is bounded, so if the callback never fires the test fails after ten seconds
        // instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("200 success", result[0]);
        // The server must have logged exactly one request, a GET, for the chunked download.
        assertEquals("[GET ]", server.requests.toString());
        assertEquals("0123456789", read(saved));
    }

    @Test
    public void downloadOfARangeWritesItAtItsStart() throws Exception {
        File saved = tmp.newFile("part");
        Files.write(saved.toPath(), "0123".getBytes(StandardCharsets.US_ASCII));
        // The range from 4 to 5 is two bytes. The expected "012345" means they are written at
        // offset 4, after the four bytes already in the file, which stay as they were.
        assertEquals("success", HttpTool.getInstance().download(server.start(), saved.getPath(), 4L, 5L));
        assertEquals("012345", read(saved));
    }

    @Test
    public void uploadSendsTheFileUnderItsKeyWithCrLfLines() throws Exception {
        File photo = tmp.newFile("a.jpg");
        HttpTool.getInstance().upload(server.start(), new HashMap<String, Object>(), "photo", photo.getPath());
        // The request text is passed as the assert message, so a failure shows what was actually
        // sent.
        assertTrue(server.requests.get(0), server.requests.get(0).contains(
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
        // An existing name with no dot gets "_1" appended to its end rather than inserted before a
        // suffix.
        assertEquals("README_1", Util.getNoRepeatFileName(tmp.getRoot().getPath() + "/", "README"));
    }

    @Test
    public void createNewFileMakesAFolderPath() {
        File folder = new File(tmp.getRoot(), "new");
        assertTrue(Util.createNewFile(folder.getPath() + "/"));
        assertTrue(folder.isDirectory());
    }
}
