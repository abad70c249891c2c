/*
 * Checks that StreamInfoTask hands StreamInfo.empty() to its callback when the fetched page is not
 * a status page, and also when the server is gone. A local HttpServer serves the text in page.
 * load() starts the task and repeatedly idles the paused main looper until the callback fires.
 */
package com.solbezo.Anasheed_Eid;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class StreamInfoTaskTest {
    private HttpServer server;
    private String page;

    @Before
    public void serveStatusPage() throws Exception {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/7.html", exchange -> {
            // Reads page when each request arrives, so a test sets it before calling load().
            byte[] body = this.page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        this.server.start();
    }

    @After
    public void stopServer() {
        this.server.stop(0);
    }

    private StreamInfo load() throws InterruptedException {
        // A one-element array lets the callback lambda write the result back to this method.
        StreamInfo[] result = new StreamInfo[1];
        new StreamInfoTask(info -> result[0] = info)
                .execute("http://127.0.0.1:" + this.server.getAddress().getPort() + "/stream");
        // onPostExecute is posted to the paused main looper once the background thread is done.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null if the callback never ran. assertSame then fails, rather than the test hanging.
        return result[0];
    }

    @Test
    public void badPageOrNoServerGivesEmpty() throws Exception {
        this.page = "<html><body>Not a status page</body></html>";
        // assertSame requires empty() to return one shared instance, not just an equal one.
        assertSame(StreamInfo.empty(), load());
        // With the server stopped, the connection fails, and the task must still end with empty()
        // and not throw.
        this.server.stop(0);
        assertSame(StreamInfo.empty(), load());
    }
}
