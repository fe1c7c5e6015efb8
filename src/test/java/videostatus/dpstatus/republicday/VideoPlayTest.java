/*
 * Tests VideoStatusPlayActivity: playing a row tapped in the video tab, the like toggle stored as
 * a JSON list, the layout of the button labels, downloading with progress, the storage failure,
 * the WhatsApp share, a source that fails, and full screen. open builds a three-video package
 * named "Tiranga" whose path is BASE without its trailing slash. The assertions show that position
 * n plays (n + 1).mp4 and saves it as "Tiranga" plus (n + 1) plus ".mp4". Only sources passed to
 * describe can play; any other makes the shadow player fail.
 */
package videostatus.dpstatus.republicday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends ServerTest {
    /**
     * The address of the served videos; the file number is appended to it.
     */
    static final String BASE = "http://127.0.0.1:8765/media/videostatus/republic/Flag_Hoisting/";

    private static void describe(int n) {
        // Registers video n as playable, lasting 1000 ms and prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BASE + n + ".mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The player at row position of the package "Tiranga" of three videos. */
    private static VideoStatusPlayActivity open(int position) {
        ArrayList<StatusItem> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            StatusItem item = new StatusItem();
            item.setName("Tiranga");
            item.setTotal("3");
            // The trailing slash is dropped; the assertions expect position 0 to play BASE plus
            // "1.mp4", so the screen adds the slash and the one-based number.
            item.setPath(BASE.substring(0, BASE.length() - 1));
            list.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoStatusPlayActivity.class)
                .putExtra("position", position).putExtra("VIDEOSTATUSLIST", list);
        return Robolectric.buildActivity(VideoStatusPlayActivity.class, intent).setup().get();
    }

    /** Whether a view shows text; moves the clock on a little so that queued snackbars come up. */
    private static boolean shows(Activity activity, String text) {
        // Fifty milliseconds of fake time lets a queued snackbar appear before the views are
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static File downloaded(int n) {
        // Where the assertions expect a download of video n to land.
        return new File(Environment.getExternalStorageDirectory(), "Republic Day Status/Video Status/Tiranga" + n + ".mp4");
    }

    private static byte[] served(int n) throws Exception {
        // The bytes the server sends for video n, read straight from the served folder so the
        // saved copy can be compared.
        return Files.readAllBytes(new File("stubs/statusserver/media/videostatus/republic/Flag_Hoisting/" + n + ".mp4").toPath());
    }

    private static int likeLook(Activity activity) {
        return shadowOf(activity.findViewById(R.id.ibLikeUnlike).getBackground()).getCreatedFromResId();
    }

    private static String likes(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("videostatuslist", null);
    }

    @Test
    public void aTappedRowOfTheVideoTabPlaysItsVideo() throws Exception {
        VideoStatusMainActivity main = Robolectric.buildActivity(VideoStatusMainActivity.class).setup().get();
        RecyclerView rows = tabRows(main, 0);
        TextView row = rows.getChildAt(1).findViewById(R.id.tvVideoStatusTitle);
        // The second row of the video tab is "Tiranga 2".
        assertEquals("Tiranga 2", row.getText().toString());
        // Described before the tap so the player can prepare it.
        describe(2);
        row.performClick();

        VideoStatusPlayActivity play = Robolectric.buildActivity(VideoStatusPlayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Tiranga Video Status", play.getSupportActionBar().getTitle());
        // Preparing shows a progress dialog that must close once the video is ready.
        final ProgressDialog preparing = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(preparing).getMessage().toString().startsWith("Preparing Video Status"));
        waitFor(() -> !preparing.isShowing());
        // Plays only when given the one source described: .../2.mp4
        assertTrue(((EasyVideoPlayer) play.findViewById(R.id.videoStatusPlayer)).isPlaying());
    }

    @Test
    public void likeAddsTheVideoWhenAbsentAndRemovesItWhenPresent() throws Exception {
        VideoStatusPlayActivity play = open(0);
        View like = play.findViewById(R.id.ibLikeUnlike);
        // Each tap flips the state: liked, then unliked with an empty "[]" list, then liked again.
        like.performClick();
        assertEquals("[\"" + BASE + "1.mp4\"]", likes(play));
        assertEquals(R.drawable.jassdroid_favourite, likeLook(play));
        like.performClick();
        assertEquals("[]", likes(play));
        assertEquals(R.drawable.jassdroid_unlike, likeLook(play));
        like.performClick();
        assertEquals("[\"" + BASE + "1.mp4\"]", likes(play));

        // another video of the related list: not liked yet, then added beside the first
        RecyclerView related = play.findViewById(R.id.rvRelatedVideoStatus);
        // Related row 1 is video 2. Switching to it resets the button to unlike, since that video
        // is not liked.
        related.getChildAt(1).findViewById(R.id.tvVideoStatusTitle).performClick();
        waitFor(() -> likeLook(play) == R.drawable.jassdroid_unlike);
        like.performClick();
        // The new like is appended after the first, keeping the stored order.
        assertEquals("[\"" + BASE + "1.mp4\",\"" + BASE + "2.mp4\"]", likes(play));
        assertEquals(R.drawable.jassdroid_favourite, likeLook(play));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void eachButtonShowsItsWordWholeAndATapOnTheWordReachesTheButton() throws Exception {
        VideoStatusPlayActivity play = open(0);
        for (int id : new int[]{R.id.ibLikeUnlike, R.id.ibWhats, R.id.ibInsta, R.id.ibFacebook, R.id.ibDownload, R.id.ibShare}) {
            View button = play.findViewById(id);
            // Each button's label is the second child of the button's parent.
            TextView word = (TextView) ((ViewGroup) button.getParent()).getChildAt(1);
            assertEquals(button.getContentDescription(), word.getText());
            assertEquals(1, word.getLayout().getLineCount());
            // The first line ends at the text's length, so the whole word sits on one line with
            // nothing cut.
            assertEquals(word.length(), word.getLayout().getLineEnd(0));
            // The measured line width must also fit inside the label's width.
            assertTrue(word.getLayout().getLineWidth(0) <= word.getWidth());
        }
        TextView likeWord = (TextView) ((ViewGroup) play.findViewById(R.id.ibLikeUnlike).getParent()).getChildAt(1);
        int[] at = new int[2];
        likeWord.getLocationInWindow(at);
        // Taps the centre of the like label through the window, so the touch must reach the like
        // button.
        float x = at[0] + likeWord.getWidth() / 2f, y = at[1] + likeWord.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = play.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Waits until the like has been written to preferences.
        waitFor(() -> likes(play) != null);
        assertEquals("[\"" + BASE + "1.mp4\"]", likes(play));
    }

    @Test
    public void downloadSavesTheServersFileOnceWithItsProgress() throws Exception {
        // Position 2 is video 3.
        VideoStatusPlayActivity play = open(2);
        play.findViewById(R.id.ibDownload).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.llDownloadVideostatus).getVisibility());
        waitFor(() -> shows(play, "Download Completed Successfully"));
        assertArrayEquals(served(3), Files.readAllBytes(downloaded(3).toPath()));
        // The label keeps the final progress as downloaded size over total size, including its
        // leading space.
        assertEquals(" Video Status Downloading... 6.0 KB/6.0 KB",
                ((TextView) play.findViewById(R.id.tvLabelVideoStatus)).getText().toString());
        assertEquals(View.GONE, play.findViewById(R.id.llDownloadVideostatus).getVisibility());

        // A second tap finds the file already saved and downloads nothing.
        play.findViewById(R.id.ibDownload).performClick();
        waitFor(() -> shows(play, "Video Status Already Downloaded"));
    }

    @Test
    public void withNoRoomForTheVideoFolderDownloadAndShareAskForStorage() throws Exception {
        // A plain file where the "Republic Day Status" folder belongs stops the video folder from
        // being created.
        assertTrue(downloaded(1).getParentFile().getParentFile().createNewFile());
        VideoStatusPlayActivity play = open(0);
        play.findViewById(R.id.ibDownload).performClick();
        assertTrue(shows(play, "Storage permission is needed to save and share statuses"));
        // The WhatsApp share needs the folder too: no download progress shows and nothing is
        // started.
        play.findViewById(R.id.ibWhats).performClick();
        assertEquals(View.GONE, play.findViewById(R.id.llDownloadVideostatus).getVisibility());
        assertNull(shadowOf(play).getNextStartedActivity());
    }

    @Test
    public void whatsAppShareOfAnAbsentFileDownloadsItThenSendsIt() throws Exception {
        VideoStatusPlayActivity play = open(0);
        // The file is not saved yet, so sharing first downloads it behind a progress dialog.
        play.findViewById(R.id.ibWhats).performClick();
        final ProgressDialog sharing = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(sharing.isShowing());
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(play).peekNextStartedActivity() != null);
        assertFalse(sharing.isShowing());
        // The dialog reached 100% before it closed.
        assertTrue(shadowOf(sharing).getMessage().toString().startsWith("Preparing Video Status 100%"));

        Intent chooser = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Republic Day Status"));
        // The authority spelled out here must match the one the app registers for its
        // FileProvider.
        Uri uri = FileProvider.getUriForFile(play, "videostatus.dpstatus.republicday.fileprovider", downloaded(1));
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(served(1), Files.readAllBytes(downloaded(1).toPath()));
    }

    @Test
    public void aSourceThatFailsClosesPreparingAndSaysUnableToPlay() throws Exception {
        // Nothing was described, so preparation fails; the screen must close its dialog and show
        // the snackbar.
        VideoStatusPlayActivity play = open(0);
        waitFor(() -> shows(play, "Unable to Play this Video Status"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fullButtonFillsTheScreenThenRestoresThePlayer() throws Exception {
        describe(1);
        VideoStatusPlayActivity play = open(0);
        EasyVideoPlayer player = play.findViewById(R.id.videoStatusPlayer);
        View operations = play.findViewById(R.id.llOprationVideoStatus);
        View related = play.findViewById(R.id.llRelatedVideostatus);
        // Child 1 of the EasyVideoPlayer is tapped as the full-screen toggle; the first tap hides
        // the buttons and the related list.
        player.getChildAt(1).performClick();
        assertEquals(View.GONE, operations.getVisibility());
        assertEquals(View.GONE, related.getVisibility());
        // -1 is MATCH_PARENT, so the player fills the screen.
        assertEquals(-1, player.getLayoutParams().height);
        player.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, operations.getVisibility());
        assertEquals(View.VISIBLE, related.getVisibility());
        // The second tap restores 250 dp, converted to pixels with the screen density and
        // truncated by the int cast.
        assertEquals((int) (250 * play.getResources().getDisplayMetrics().density), player.getLayoutParams().height);
    }
}
