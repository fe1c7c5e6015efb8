/*
 * Runs the launcher activity under Robolectric with native graphics at 360x640dp xhdpi. It waits
 * for the tabs built from the server's packages, then prints the title, each tab and the first
 * page's row titles. Finally it renders the decor view into a bitmap and writes it to
 * target/screen.png. waitFor and pageRows come from the superclass.
 */
package videostatus.dpstatus.republicday;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The README's start command: opens the launcher activity as the host would and shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends ServerTest {

    @Test
    public void launch() throws Exception {
        final VideoStatusMainActivity activity = Robolectric.buildActivity(VideoStatusMainActivity.class).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tabsVideoStatusMainActivity);
        // The tabs appear only after the package list arrives asynchronously, so the test polls
        // instead of asserting at once.
        waitFor(() -> tabs.getTabCount() > 0);
        // The pager scrolls to the new package's tab on the main looper's clock: let it finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText() + (tabs.getTabAt(i).isSelected() ? " (selected)" : ""));
        }
        // Only rows laid out in the RecyclerView are children, so a long list prints just the
        // visible rows.
        RecyclerView rows = pageRows(activity, 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("Row: " + ((TextView) rows.getChildAt(i).findViewById(R.id.tvVideoStatusTitle)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // setup measured the decor view at the configured qualifiers, so both sizes are non-zero;
        // a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
