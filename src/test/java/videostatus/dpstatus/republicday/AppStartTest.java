/*
 * Checks that launching shows one tab per server package, in the server's order (Tiranga, Parade,
 * Quotes), with the second tab selected. It also checks that the app runs under
 * JassDroidMyApplication. The tab count is awaited because it fills in asynchronously.
 */
package videostatus.dpstatus.republicday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTest {

    @Test
    public void launcherShowsOneTabPerPackageWithTheNewOneSelected() throws Exception {
        VideoStatusMainActivity activity = Robolectric.buildActivity(VideoStatusMainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof JassDroidMyApplication);
        final TabLayout tabs = activity.findViewById(R.id.tabsVideoStatusMainActivity);
        waitFor(() -> tabs.getTabCount() > 0);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Tiranga", tabs.getTabAt(0).getText());
        assertEquals("Parade", tabs.getTabAt(1).getText());
        assertEquals("Quotes", tabs.getTabAt(2).getText());
        // Index 1 is Parade, which the test expects to be selected even though it is not the first
        // tab.
        assertEquals(1, tabs.getSelectedTabPosition());
    }
}
