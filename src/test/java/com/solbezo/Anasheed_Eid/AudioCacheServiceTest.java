/*
 * Tests AudioCacheService by sending it the same start intents the screen sends and by calling its
 * methods directly, while a local HttpServer plays the remote host. Host delivers each start
 * intent to one shared service instance and runs the main looper. runUntil polls status, cached
 * state or the loading and saving flags, since downloads finish on other threads. Each test checks
 * three things: the broadcasts recorded by the shadow application, the file at getPath(uri), and
 * the service's status map. The server's gate is the only state shared between the handler thread
 * and a test.
 */
package com.solbezo.Anasheed_Eid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;

/** Drives AudioCacheService as the screen does, with FileDownloader fetching from a local server. */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * The body the server sends for every path. /slow.mp3 sends it twice, so a finished download
     * of any other path is byte-for-byte equal to this array.
     */
    private static final byte[] AUDIO = {'I', 'D', '3', 4, 0};
    private final Application app = RuntimeEnvironment.getApplication();
    // Holds back the rest of /slow.mp3 until the test has cancelled it.
    private final Semaphore gate = new Semaphore(0);
    private HttpServer server;
    private AudioCacheService service;

    @Before
    public void setUp() throws IOException {
        Host.install();
        this.service = Host.service(AudioCacheService.class);
        // Port 0 lets the system pick a free port, so uri() must read the bound port back from
        // getAddress().
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only a path ending in .html is served as text/html, which
            // aPageOrNoNetworkCachesNothing relies on to make the service reject the response.
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html" : "audio/mpeg");
            // A length of 0 means a chunked body of unknown size, so the service cannot tell from
            // the headers where /slow.mp3 ends.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            out.write(AUDIO);
            out.flush();
            // For /slow.mp3 the first bytes are flushed, then the handler thread blocks until the
            // test releases the gate, holding the download open mid-body.
            if (path.equals("/slow.mp3")) {
                this.gate.acquireUninterruptibly();
                out.write(AUDIO);
            }
            out.close();
        });
        this.server.start();
    }

    @After
    public void tearDown() {
        // Releases a handler that may still be blocked on /slow.mp3 before the server is stopped.
        // An extra permit is harmless because the semaphore is created anew for each test.
        this.gate.release();
        this.server.stop(0);
    }

    @Test
    public void downloadPutsTheServedBytesAtTheCachePathAndReusesThem() throws IOException {
        String uri = downloaded("a.mp3");
        File file = new File(this.service.getPath(uri));
        assertArrayEquals(AUDIO, Files.readAllBytes(file.toPath()));
        assertTrue(sent("DOWNLOADED"));

        // A second request for a cached uri whose file exists is answered at once with
        // ALREADY_IN_CACHE, without fetching again.
        this.service.download(uri, false, false);
        assertTrue(sent("ALREADY_IN_CACHE"));

        // A cached entry whose file is gone is downloaded again.
        file.delete();
        this.service.download(uri, false, false);
        Host.runUntil(() -> this.service.getStatus(uri) == AudioCacheStatus.DOWNLOADED);
        // delete() returns true only if the file was written again by the second download.
        assertTrue(file.delete());
    }

    @Test
    public void cancelStopsTheDownloadAndLeavesNoFile() {
        String uri = uri("slow.mp3");
        this.service.download(uri, false, false);
        // Cancel is sent only once the service reports DOWNLOADING, so it hits a running download
        // and not one still queued.
        Host.runUntil(() -> this.service.getStatus(uri) == AudioCacheStatus.DOWNLOADING);
        this.service.cancel(uri);
        // Delivers the cancel before the gate opens. The rest of the body then arrives after the
        // cancel, and the download must still end as CANCELLED.
        Host.run();
        this.gate.release();
        Host.runUntil(() -> this.service.getStatus(uri) == AudioCacheStatus.CANCELLED);
        assertFalse(sent("DOWNLOADED"));
        assertFalse(new File(this.service.getPath(uri)).exists());
        // Neither the final file nor the ".part" file may remain after a cancel.
        assertFalse(new File(this.service.getPath(uri) + ".part").exists());
    }

    @Test
    public void deleteRemovesTheFile() {
        String uri = downloaded("a.mp3");
        command("DELETE", "FROM_URI", uri);
        Host.runUntil(() -> !this.service.isCached(uri));
        assertFalse(new File(this.service.getPath(uri)).exists());
        // Deleting sets the entry back to READY, not NONE.
        assertEquals(AudioCacheStatus.READY, this.service.getStatus(uri));
        assertTrue(sent("DELETED"));
    }

    @Test
    public void savedCacheLoadsBackWithTheSameEntries() {
        // A file not saved yet loads as an empty cache.
        this.service.setCached("http://x/unsaved.mp3", true);
        // LOAD_CACHE with a file never saved replaces the in-memory entries with an empty cache,
        // which drops the entry set just above.
        command("LOAD_CACHE", "FILENAME", "test.dat");
        Host.runUntil(() -> !this.service.loading);
        assertFalse(this.service.contains("http://x/unsaved.mp3"));

        this.service.setCached("http://x/a.mp3", true);
        this.service.setPath("http://x/a.mp3", "/cache/a.mp3");
        this.service.setStatus("http://x/a.mp3", AudioCacheStatus.DOWNLOADED);
        command("SAVE_CACHE", "FILENAME", "test.dat");
        Host.runUntil(() -> !this.service.saving);
        assertTrue(sent("SAVED"));

        command("LOAD_CACHE", "FILENAME", "test.dat");
        Host.runUntil(() -> !this.service.loading);
        assertTrue(this.service.isCached("http://x/a.mp3"));
        assertEquals("/cache/a.mp3", this.service.getPath("http://x/a.mp3"));
        assertEquals(AudioCacheStatus.DOWNLOADED, this.service.getStatus("http://x/a.mp3"));
    }

    @Test
    public void aPageOrNoNetworkCachesNothing() {
        String page = uri("page.html");
        this.service.download(page, false, false);
        Host.runUntil(() -> this.service.getStatus(page) == AudioCacheStatus.ERROR);
        assertFalse(this.service.isCached(page));
        assertFalse(new File(this.service.getPath(page)).exists());
        assertTrue(sent("ERROR"));

        shadowOf(this.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network, download returns false at once and records no status, so the
        // entry stays NONE.
        assertFalse(this.service.download(uri("a.mp3"), false, false));
        assertEquals(AudioCacheStatus.NONE, this.service.getStatus(uri("a.mp3")));
    }

    private String uri(String name) {
        return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/" + name;
    }

    /**
     * Downloads the way the screen does, through a DOWNLOAD intent, and waits until the uri is
     * cached.
     */
    private String downloaded(String name) {
        String uri = uri(name);
        command("DOWNLOAD", "FROM_URI", uri);
        Host.runUntil(() -> this.service.isCached(uri));
        return uri;
    }

    /**
     * Robolectric only records startService. Host.run then calls onStartCommand on the shared
     * instance. The prefixes build the action and extra names that the service expects.
     */
    private void command(String action, String extra, String value) {
        this.app.startService(new Intent(this.app, AudioCacheService.class)
                .setAction("com.solbezo.Anasheed_Eid.AudioCache.action." + action)
                .putExtra("com.solbezo.Anasheed_Eid.extra." + extra, value));
        Host.run();
    }

    /**
     * Matches any broadcast recorded so far in this test, so one sent earlier in the same test
     * still counts.
     */
    private boolean sent(String name) {
        return shadowOf(this.app).getBroadcastIntents().stream().anyMatch(intent -> intent.getAction()
                .equals("com.solbezo.Anasheed_Eid.AudioCache.broadcast." + name));
    }
}
