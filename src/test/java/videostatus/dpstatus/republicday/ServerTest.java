package videostatus.dpstatus.republicday;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.util.concurrent.Callable;

import statusserver.StatusServer;

/** Runs the status server stand-in in-process on the port that the string allvideostatus names. */
public abstract class ServerTest {
    static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StatusServer.start(8765, new File("stubs/statusserver"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
