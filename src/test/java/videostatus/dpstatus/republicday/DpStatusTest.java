/*
 * Drives the picture screens end to end against the local server. It covers the grid tab on the
 * main screen, the card stack of DPandStatusFinalActivity and the favourites stack. Helpers build
 * intents for the final screen, read its adapter by reflection and press buttons on the top card.
 * Storage permission is granted through grant only in the tests that need it.
 */
package videostatus.dpstatus.republicday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.yuyakaido.android.cardstackview.CardStackView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DpStatusTest extends ServerTest {
    /**
     * Base address of the picture folder on the local server. pic builds each picture's URL from
     * it, so pic(3) ends in /Parade3.jpg.
     */
    static final String PATH = "http://127.0.0.1:8765/media/dpstatus/republic";

    static String pic(int i) {
        return PATH + "/Parade" + i + ".jpg";
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is granted. Tests that skip this call run the denied path.
     */
    static void grant() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Coordinates are in the receiving view's own space, so callers add a child's left and top to
     * hit that row.
     */
    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        // Advances the main looper by a simulated second, so work the activity posted during setup
        // runs before the test reads anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    /**
     * Total and Position travel as strings: openFinal("4", "3") opens four pictures starting at
     * Parade3.
     */
    static DPandStatusFinalActivity openFinal(String total, String position) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DPandStatusFinalActivity.class)
                .putExtra("Path", PATH).putExtra("Title", "Parade").putExtra("CategoryName", "Parade DP")
                .putExtra("Total", total).putExtra("Position", position);
        return open(DPandStatusFinalActivity.class, i);
    }

    static CardStackView stack(Activity a) {
        return a.findViewById(R.id.activity_main_card_stack_view);
    }

    static DpStatusAdapter adapter(Activity a) {
        // Read by reflection from the activity's field named adapter, so renaming that field
        // breaks these tests.
        return ReflectionHelpers.getField(a, "adapter");
    }

    static String top(Activity a) {
        return adapter(a).getItem(stack(a).getTopIndex()).imagePath;
    }

    static View button(Activity a, int id) {
        // Child 0 of the stack is treated as the top card, whose buttons the tests press.
        return stack(a).getChildAt(0).findViewById(id);
    }

    static File saved(int i) {
        // The expected save location for picture i. The test that blocks the folder takes this
        // file's grandparent as the app folder.
        return new File(Environment.getExternalStorageDirectory(), "Republic Day Status/DP and Status/Parade" + i + ".jpg");
    }

    @Test
    public void tappingAGridPictureOpensTheCardStackAtThatPicture() throws Exception {
        grant();
        VideoStatusMainActivity main = Robolectric.buildActivity(VideoStatusMainActivity.class).setup().get();
        // The grid of tab 1, Parade, which holds four pictures once loaded.
        RecyclerView rv = tabRows(main, 1);
        waitFor(() -> rv.getChildCount() == 4);
        // Waits until every cell's progress bar is gone, so the tap lands on a settled grid.
        waitFor(() -> {
            for (int i = 0; i < 4; i++) {
                if (rv.getChildAt(i).findViewById(R.id.pbDPandStatusList).getVisibility() != View.GONE) return false;
            }
            return true;
        });
        // Position 2 is the third picture, so the stack must open at Parade3.
        View third = rv.getLayoutManager().findViewByPosition(2);
        tap(rv, third.getLeft() + third.getWidth() / 2f, third.getTop() + third.getHeight() / 2f);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DPandStatusFinalActivity.class.getName(), intent.getComponent().getClassName());

        DPandStatusFinalActivity a = Robolectric.buildActivity(DPandStatusFinalActivity.class, intent).setup().get();
        assertEquals("Republic Day Status Parade DP", a.getSupportActionBar().getTitle());
        // The stack is still loading right after setup. Idling the looper hides the bar and shows
        // the stack.
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_main_progress_bar).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, a.findViewById(R.id.activity_main_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, stack(a).getVisibility());
        assertEquals(pic(3), top(a));
    }

    @Test
    public void tapWithoutStoragePermissionOpensNothingAndShowsTheSnackbar() throws Exception {
        VideoStatusMainActivity main = Robolectric.buildActivity(VideoStatusMainActivity.class).setup().get();
        RecyclerView rv = tabRows(main, 1);
        waitFor(() -> rv.getChildCount() == 4);
        // Drains the intent the main screen starts for its own permission request, so the null
        // check at the end sees only what the tap started.
        shadowOf(main).getNextStartedActivity(); // the main screen's own permission request
        tap(rv, rv.getChildAt(0).getLeft() + 10, rv.getChildAt(0).getTop() + 10);
        waitFor(() -> main.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text) != null);
        TextView text = main.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Storage permission is needed to save and share statuses", text.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void swipingGoesToTheLastPictureAndRoundToTheFirst() {
        // Four pictures starting at 3: a swipe past 4 wraps to 1, so the tops run 3, 4, 1, 2.
        DPandStatusFinalActivity a = openFinal("4", "3");
        int[] order = {3, 4, 1, 2};
        for (int k = 0; k < 4; k++) {
            assertEquals(pic(order[k]), top(a));
            swipe(stack(a));
        }
    }

    @Test
    public void fiveFromTheEndAnotherRoundIsAppendedAndTheTopCardStays() {
        // Ten pictures from 1: after five swipes only five cards remain. That appends a second
        // round of ten, giving a count of 20, top index 5 and top picture Parade6.
        DPandStatusFinalActivity a = openFinal("10", "1");
        for (int k = 0; k < 5; k++) swipe(stack(a));
        assertEquals(20, adapter(a).getCount());
        assertEquals(5, stack(a).getTopIndex());
        assertEquals(pic(6), top(a));
    }

    @Test
    public void likeAddsThenRemovesThePicture() {
        DPandStatusFinalActivity a = openFinal("4", "2");
        View like = button(a, R.id.like);
        like.performClick();
        // Liked pictures are stored as a JSON array under "dpandstatuslist", apart from the texts'
        // "status_list".
        assertEquals("[\"" + pic(2) + "\"]", likes(a));
        assertEquals(R.drawable.jassdroid_favourite, shadowOf(like.getBackground()).getCreatedFromResId());
        like.performClick();
        // After unliking, the key holds "[]" instead of being removed.
        assertEquals("[]", likes(a));
        assertEquals(R.drawable.jassdroid_unlike, shadowOf(like.getBackground()).getCreatedFromResId());
    }

    static String likes(Activity a) {
        return PreferenceManager.getDefaultSharedPreferences(a).getString("dpandstatuslist", null);
    }

    @Test
    public void saveWritesTheServersPictureThenSaysAlreadyDownloaded() throws Exception {
        DPandStatusFinalActivity a = openFinal("4", "1");
        button(a, R.id.save).performClick();
        // The download runs off the main thread, so the test polls for the toast.
        waitFor(() -> "Download Completed Successfully...!!!".equals(ShadowToast.getTextOfLatestToast()));
        // The app saves the decoded picture (as PNG data): the same pixels as the server's file.
        BufferedImage served = ImageIO.read(new File("stubs/statusserver/media/dpstatus/republic/Parade1.jpg"));
        BufferedImage file = ImageIO.read(saved(1));
        // Only the top-left 64 by 64 block is compared, so the served picture must be at least
        // that large.
        assertArrayEquals(served.getRGB(0, 0, 64, 64, null, 0, 64), file.getRGB(0, 0, 64, 64, null, 0, 64));
        button(a, R.id.save).performClick();
        // The second press finds the file already on disk and toasts without downloading.
        assertEquals("DP Status Already Downloaded...!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkSaveToastsAndDownloadsNothing() {
        DPandStatusFinalActivity a = openFinal("4", "3");
        // With no active network, save is refused at once: a toast, no dialog and no file.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        button(a, R.id.save).performClick();
        assertEquals("Unable to access Server.Make sure you have active Internet Connection...!!!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(saved(3).exists());
    }

    @Test
    public void aPictureWithNoFolderOrNotOnTheServerIsReportedAndNotSaved() throws Exception {
        DPandStatusFinalActivity a = openFinal("5", "5"); // the server holds Parade1 to Parade4
        File appFolder = saved(5).getParentFile().getParentFile();
        // A plain file in the app folder's place stops the folder from being created, and the app
        // reports this with the storage message.
        assertTrue(appFolder.createNewFile());
        button(a, R.id.save).performClick();
        assertEquals("Storage permission is needed to save and share statuses", ShadowToast.getTextOfLatestToast());
        assertTrue(appFolder.delete());

        String failed = "Unable to access Server.Make sure you have active Internet Connection...!!!";
        button(a, R.id.save).performClick();
        // Parade5 is not on the server, so the download fails with the connection message and its
        // progress dialog is closed.
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cleared so that the next wait cannot match the toast left by the save.
        ShadowToast.reset();
        button(a, R.id.share).performClick();
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(saved(5).exists());
    }

    @Test
    public void shareOfAnAbsentPictureDownloadsItThenOpensTheChooser() throws Exception {
        DPandStatusFinalActivity a = openFinal("4", "2");
        button(a, R.id.share).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The stream is a FileProvider content URI under external_files with its spaces escaped,
        // not a file path.
        assertEquals(Uri.parse("content://videostatus.dpstatus.republicday.fileprovider/external_files/"
                + "Republic%20Day%20Status/DP%20and%20Status/Parade2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Republic Day Status"));
        // Sharing also leaves the downloaded file on disk.
        assertTrue(saved(2).length() > 0);
    }

    @Test
    public void menuOpensTheFavouritesStackOfLikedPictures() {
        DPandStatusFinalActivity a = openFinal("4", "1");
        PreferenceManager.getDefaultSharedPreferences(a).edit()
                .putString("dpandstatuslist", "[\"" + pic(4) + "\",\"" + pic(2) + "\"]").commit();
        shadowOf(a).clickMenuItem(R.id.myfavouritedpandstatus);
        Intent intent = shadowOf(a).getNextStartedActivity();
        DPandStatusFavouriteActivity f = open(DPandStatusFavouriteActivity.class, intent);
        assertEquals(View.GONE, f.findViewById(R.id.tvFavourite).getVisibility());
        assertEquals(pic(4), top(f));
        swipe(stack(f));
        assertEquals(pic(2), top(f));
        swipe(stack(f));
        assertEquals(pic(4), top(f));
    }

    @Test
    public void favouritesWithNoneLikedShowTheEmptyText() {
        DPandStatusFavouriteActivity f = open(DPandStatusFavouriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DPandStatusFavouriteActivity.class));
        assertEquals(View.VISIBLE, f.findViewById(R.id.tvFavourite).getVisibility());
        // With no saved key, the empty text shows and the stack is hidden.
        assertEquals(View.GONE, stack(f).getVisibility());
    }
}
