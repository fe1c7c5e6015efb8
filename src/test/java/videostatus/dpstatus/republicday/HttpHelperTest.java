/*
 * Checks HttpHelper.fetchContent against a local HttpServer that returns queued bodies in order. A
 * blank answer is fetched again, at most three attempts per call, and after the third the last
 * answer is returned as it is; an address with nothing listening gives an empty string.
 */
package videostatus.dpstatus.republicday;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Test
    public void blankBodyIsFetchedAgainAtMostThreeTimesAndNoConnectionGivesEmpty() throws Exception {
        // One body is served per request, in this order. The "never" body is served only if a
        // fourth attempt is made.
        Queue<String> bodies = new ConcurrentLinkedQueue<>(Arrays.asList(" ", "later", "", " ", "\n", "never"));
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.incrementAndGet();
            byte[] b = bodies.poll().getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, so the empty string is sent as
            // a zero-length response.
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list";
        try {
            assertEquals("later", HttpHelper.fetchContent(url));
            // The first call takes " " and then "later": two requests.
            assertEquals(2, requests.get());
            assertEquals("\n", HttpHelper.fetchContent(url));
            // The second call takes "", " " and "\n", which is three attempts and five requests in
            // all, and it returns the third answer without reaching "never".
            assertEquals(5, requests.get());
        } finally {
            server.stop(0);
        }
        int closedPort;
        // Binding to port 0 and closing at once yields a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("", HttpHelper.fetchContent("http://127.0.0.1:" + closedPort + "/list"));
    }
}
