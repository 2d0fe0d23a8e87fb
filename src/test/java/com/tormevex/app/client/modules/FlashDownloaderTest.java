package com.tormevex.app.client.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.tormevex.app.client.AppStart;
import com.tormevex.app.client.RecordingPromise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FlashDownloaderTest {

    private HttpServer server;
    private String base;

    /** Serves path -> zip on 127.0.0.1; other paths answer 404. */
    public static HttpServer serve(final Map<String, byte[]> files) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = files.get(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        return server;
    }

    /** The sample animation from the assets as a zip for the name, plus extra (path, text) entries. */
    public static byte[] animZip(Context context, String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        String[][] entries = {{"sample.json", name + ".json"}, {"sample/red.png", name + "/red.png"},
                {"sample/blue.png", name + "/blue.png"}};
        for (String[] entry : entries) {
            zip.putNextEntry(new ZipEntry(entry[1]));
            InputStream in = context.getAssets().open("flashAnims/" + entry[0]);
            for (int b; (b = in.read()) >= 0; ) {
                zip.write(b);
            }
            in.close();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private Object download(String path, String name, boolean force) {
        FlashDownloader downloader = AppStart.module("FlashDownloader");
        RecordingPromise promise = new RecordingPromise();
        downloader.downloadAnimFile(base + path, name, force, promise);
        return promise.await().value;
    }

    @Before
    public void setUp() throws Exception {
        AppStart.launch();
        Map<String, byte[]> files = new HashMap<>();
        files.put("/dl.zip", animZip(AppStart.context(), "dl"));
        server = serve(files);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadUnzipsIntoFlashFolderAndResolvesTrue() {
        assertEquals(true, download("/dl.zip", "dl", false));

        File folder = new File(AppStart.context().getFilesDir(), "flashAnims");
        assertTrue(new File(folder, "dl.json").isFile());
        assertTrue(new File(folder, "dl/red.png").isFile());
    }

    @Test
    public void presentAnimationResolvesTrueAtOnceUnlessForced() {
        assertEquals(true, download("/dl.zip", "dl", false));

        assertEquals(true, download("/gone.zip", "dl", false));
        assertEquals(false, download("/gone.zip", "dl", true));
    }
}
