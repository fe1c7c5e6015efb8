package videostatus.dpstatus.republicday;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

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

    /**
     * Glide and FileProvider outlive a test: an unfinished load would hold the same picture's next
     * load, and the cached paths would point at an earlier test's external storage.
     */
    @Before
    public void resetStaticState() {
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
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
