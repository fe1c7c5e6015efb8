/*
 * Base class for the screen tests. It starts the status server from stubs/statusserver on port
 * 8765 once per test class and stops it after. Before each test it clears static library state, so
 * no test inherits another's caches. waitFor polls by idling the main looper, and the tab and
 * swipe helpers build on it to reach a tab's list or move the card stack.
 */
package videostatus.dpstatus.republicday;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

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
    /**
     * Static and not final, so MainScreenTest can stop it and put a new server in its place;
     * stopServer stops whatever it holds when the class ends.
     */
    static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The port is fixed because the app's request address names it.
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
        // tearDown drops the Glide singleton, so the next load builds a fresh one.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        // sCache is FileProvider's private static map of path settings per authority; clearing it
        // makes them be read again.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The ten-second deadline is on the wall clock. Idling runs only work already due on the
        // fake clock; it does not advance time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The real sleep lets background threads, such as the server or a download, make
            // progress between rounds.
            Thread.sleep(20);
        }
    }

    /** Waits for the main screen's tabs, selects one and returns its fragment's list. */
    static RecyclerView tabRows(VideoStatusMainActivity main, int tab) throws Exception {
        // At least two fragments means the pager has added its tab pages.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 1);
        main.<android.support.design.widget.TabLayout>findViewById(R.id.tabsVideoStatusMainActivity).getTabAt(tab).select();
        // A condition that is already true idles the looper once, so the selection is processed.
        waitFor(() -> true);
        return pageRows(main, tab);
    }

    /** The list of a tab's fragment that the pager holds, leaving the selected tab as it is. */
    static RecyclerView pageRows(VideoStatusMainActivity main, int tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Matches the fragment's own position field, not its index in the fragment list.
            if (f instanceof VideoStatusFragment && ((VideoStatusFragment) f).position == tab) return ((VideoStatusFragment) f).recyclerView;
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Drags the card stack's top card leftwards over three quarters of its width. */
    static void swipe(View stack) {
        // Falls back to 1000 px when the view has no width yet. The drag starts at 90% of the
        // width, moves five times by 15% to 15%, and is released there, which is 75% of the width
        // to the left.
        float w = stack.getWidth() > 0 ? stack.getWidth() : 1000, y = stack.getHeight() / 2f, x = w * 0.9f;
        long t = SystemClock.uptimeMillis();
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 5; k++) {
            // Events are 40 ms apart, so the whole gesture lasts 240 ms.
            stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * k, MotionEvent.ACTION_MOVE, x - k * w * 0.15f, y, 0));
        }
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x - w * 0.75f, y, 0));
    }
}
