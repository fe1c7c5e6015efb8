/*
 * Drives the favourites and downloads screens end to end under Robolectric, while the status
 * server from ServerTest answers on port 8765. Liked videos are seeded as a Gson JSON array in the
 * default shared preferences under "videostatuslist". Downloads are seeded as empty files in the
 * external-storage video folder. Each list screen is opened with the intent the main screen's menu
 * starts, and a tapped row's started intent is fed into the matching player activity. Playback
 * only counts once ShadowMediaPlayer knows the exact source, so every source a test expects to
 * play is registered with playable first.
 */
package videostatus.dpstatus.republicday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavouritesAndDownloadsTest extends ServerTest {
    /**
     * Ends with a slash, so appending a file name such as "3.mp4" gives the address of one served
     * video.
     */
    static final String BASE = "http://127.0.0.1:8765/media/videostatus/republic/Flag_Hoisting/";
    /**
     * Reassigned by the create listener for every new MediaPlayer, so it always holds the most
     * recent one; assertPlays reads it after each idle of the main looper.
     */
    ShadowMediaPlayer lastPlayer;

    @Before
    public void watchPlayers() {
        // Registered before each test so players made by any activity are captured; without it
        // lastPlayer stays null and every assertPlays times out.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> lastPlayer = shadow);
    }

    private static String liked() {
        // The raw JSON string of liked addresses, or null when nothing has been stored.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("videostatuslist", null);
    }

    private static void like(String... urls) {
        // Replaces the whole liked list, keeping the given order; commit writes synchronously, so
        // the activities built next already read the new list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("videostatuslist", new Gson().toJson(Arrays.asList(urls))).commit();
    }

    private static File folder() {
        // The same folder that MainScreenTest builds from the app name plus "/Video Status", which
        // the downloads menu lists.
        return new File(Environment.getExternalStorageDirectory(), "Republic Day Status/Video Status");
    }

    /** Makes the files in the download folder; their playing sources are described. */
    private static void download(String... names) throws Exception {
        // mkdirs returns false when the folder already exists, so download can run only once per
        // test.
        assertTrue(folder().mkdirs());
        for (String name : names) {
            // createNewFile fails on a name that already exists, so the names must be distinct;
            // the files are empty and play only because of the next step.
            assertTrue(new File(folder(), name).createNewFile());
            playable(new File(folder(), name).getPath());
        }
    }

    private static void playable(String source) {
        // MediaInfo(1000, 0) gives a duration of 1000 ms and no preparation delay. A source with
        // no MediaInfo makes the shadow player fail, which is what VideoPlayTest relies on for its
        // unable-to-play case.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static Intent fromMenu(int item) {
        // A fresh main screen is built each time, so the intent returned carries whatever extras
        // the menu handler adds, such as the downloaded file list.
        VideoStatusMainActivity main = Robolectric.buildActivity(VideoStatusMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(item);
        // Null when the menu item started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static RecyclerView rows(Activity activity, int id, int count) throws Exception {
        final RecyclerView list = activity.findViewById(id);
        // Waits for exactly count rows; a list that settles at any other count fails with a
        // timeout after ten seconds rather than passing.
        waitFor(() -> list.getChildCount() == count);
        return list;
    }

    private static TextView row(RecyclerView list, int i) {
        // Children are the laid-out rows, so index i matches list position i only while every row
        // fits on screen, as it does with one or two rows here.
        return list.getChildAt(i).findViewById(R.id.tvVideoStatusTitle);
    }

    /** Starts the player, waits for it to play and checks it was given exactly this source. */
    private <T extends Activity> T playing(Class<T> type, Intent intent, String source) throws Exception {
        // setup runs the activity through create, start and resume, which is when it begins
        // loading its source.
        T player = Robolectric.buildActivity(type, intent).setup().get();
        assertPlays(player, source);
        return player;
    }

    private void assertPlays(Activity activity, String source) throws Exception {
        final EasyVideoPlayer player = activity.findViewById(R.id.videoStatusPlayer);
        // All three must hold at once: a player exists, its data source is exactly the expected
        // one, and EasyVideoPlayer reports that it is playing.
        waitFor(() -> lastPlayer != null && DataSource.toDataSource(source).equals(lastPlayer.getDataSource()) && player.isPlaying());
    }

    @Test
    public void favouritesMenuListsLikedVideosAndPlaysTheTappedAddress() throws Exception {
        // Video 2 is left out, so the list must follow the stored likes rather than the server's
        // package.
        like(BASE + "1.mp4", BASE + "3.mp4");
        // Only the row that will be tapped is made playable.
        playable(BASE + "3.mp4");
        Activity favourites = Robolectric.buildActivity(VideoStatusFavourites.class, fromMenu(R.id.myfavouritevideostatus)).setup().get();
        RecyclerView list = rows(favourites, R.id.rvFavouriteVideoStatus, 2);
        // Rows appear in stored order. Each title is the folder name with a space in place of the
        // underscore, followed by the file number.
        assertEquals("Flag Hoisting 1", row(list, 0).getText().toString());
        assertEquals("Flag Hoisting 3", row(list, 1).getText().toString());
        row(list, 1).performClick();
        // The second row, 3.mp4, is tapped, so the player must be given exactly that address.
        Activity player = playing(VideoStatusFavouritesPlayActivity.class, shadowOf(favourites).getNextStartedActivity(), BASE + "3.mp4");
        // The player's related list shows both liked videos.
        rows(player, R.id.rvRelatedVideoStatus, 2);
    }

    @Test
    public void downloadsMenuListsFilesAndPlaysTheTappedFile() throws Exception {
        download("Flag Hoisting1.mp4", "Flag Hoisting2.mp4");
        Activity downloaded = Robolectric.buildActivity(VideoStatusDownloaded.class, fromMenu(R.id.mydownloadedvideostatus)).setup().get();
        RecyclerView list = rows(downloaded, R.id.rvDownloadedVideoStatus, 2);
        // Folder listing order is not fixed, so the row index is found first: if row 0 reads "Flag
        // Hoisting2" then i is 0, otherwise 1. The titles drop ".mp4".
        int i = row(list, 0).getText().toString().equals("Flag Hoisting2") ? 0 : 1;
        assertEquals("Flag Hoisting2", row(list, i).getText().toString());
        row(list, i).performClick();
        Activity player = playing(VideoStatusDownloadedPlayActivity.class, shadowOf(downloaded).getNextStartedActivity(),
                new File(folder(), "Flag Hoisting2.mp4").getPath());
        // For a local file the like and download buttons are hidden.
        assertEquals(View.GONE, player.findViewById(R.id.ibLikeUnlike).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.ibDownload).getVisibility());
    }

    @Test
    public void emptyListsShowTheirEmptyTexts() throws Exception {
        // The controller is kept so the same activity can be paused and resumed later in this
        // test.
        ActivityController<VideoStatusFavourites> controller = Robolectric.buildActivity(VideoStatusFavourites.class, fromMenu(R.id.myfavouritevideostatus)).setup();
        Activity favourites = controller.get();
        // With no likes stored, the empty text shows and the list is hidden.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tvFavouriteVideoStatus).getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.rvFavouriteVideoStatus).getVisibility());
        // a video liked elsewhere shows on return
        like(BASE + "1.mp4");
        // Only a pause and resume separate the two states, so the screen must reread the liked
        // list on resume; otherwise the empty text would stay.
        controller.pause().resume();
        assertEquals(View.GONE, favourites.findViewById(R.id.tvFavouriteVideoStatus).getVisibility());
        rows(favourites, R.id.rvFavouriteVideoStatus, 1);
        // No files were made, so the downloads screen shows its empty text too.
        Activity downloaded = Robolectric.buildActivity(VideoStatusDownloaded.class, fromMenu(R.id.mydownloadedvideostatus)).setup().get();
        assertEquals(View.VISIBLE, downloaded.findViewById(R.id.tvDownloadedVideoStatus).getVisibility());
        assertEquals(View.GONE, downloaded.findViewById(R.id.rvDownloadedVideoStatus).getVisibility());
    }

    @Test
    public void unlikingInTheFavouritesPlayerDropsTheVideoFromTheListOnReturn() throws Exception {
        like(BASE + "1.mp4", BASE + "2.mp4");
        playable(BASE + "1.mp4");
        ActivityController<VideoStatusFavourites> favourites = Robolectric.buildActivity(VideoStatusFavourites.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoStatusFavourites.class)).setup();
        // Row 0 is 1.mp4, the only source made playable.
        row(rows(favourites.get(), R.id.rvFavouriteVideoStatus, 2), 0).performClick();
        Activity player = playing(VideoStatusFavouritesPlayActivity.class, shadowOf(favourites.get()).getNextStartedActivity(), BASE + "1.mp4");
        player.findViewById(R.id.ibLikeUnlike).performClick();
        // After unliking, only 2.mp4 is left in the stored JSON.
        assertEquals(new Gson().toJson(Arrays.asList(BASE + "2.mp4")), liked());
        // The button switches to the unlike drawable at once.
        assertEquals(R.drawable.jassdroid_unlike, shadowOf(player.findViewById(R.id.ibLikeUnlike).getBackground()).getCreatedFromResId());
        favourites.pause().resume();
        // On return the list has shrunk to one row.
        RecyclerView list = rows(favourites.get(), R.id.rvFavouriteVideoStatus, 1);
        assertEquals("Flag Hoisting 2", row(list, 0).getText().toString());
    }

    @Test
    public void withNoRoomForTheVideoFolderTheFavouritesPlayerAsksForStorage() throws Exception {
        like(BASE + "1.mp4");
        // A plain file where the "Republic Day Status" folder belongs means the video folder can
        // never be created.
        assertTrue(folder().getParentFile().createNewFile());
        Activity favourites = Robolectric.buildActivity(VideoStatusFavourites.class, fromMenu(R.id.myfavouritevideostatus)).setup().get();
        row(rows(favourites, R.id.rvFavouriteVideoStatus, 1), 0).performClick();
        // No source was made playable, and this test never waits for playback.
        Activity player = Robolectric.buildActivity(VideoStatusFavouritesPlayActivity.class, shadowOf(favourites).getNextStartedActivity()).setup().get();
        player.findViewById(R.id.ibDownload).performClick();
        // Both download and share are tapped; together they must end in the storage snackbar, with
        // no download progress shown.
        player.findViewById(R.id.ibShare).performClick();
        // The snackbar is added to the decor view asynchronously, so the test polls for it.
        waitFor(() -> player.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text) != null);
        TextView text = player.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Storage permission is needed to save and share statuses", text.getText().toString());
        assertEquals(View.GONE, player.findViewById(R.id.llDownloadVideostatus).getVisibility());
    }

    @Test
    public void downloadedShareAfterSwitchingSendsTheNewlyChosenFile() throws Exception {
        download("a.mp4", "b.mp4");
        // Mirrors what the downloads screen sends: the file names and the tapped position, here 0,
        // which is a.mp4.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoStatusDownloadedPlayActivity.class)
                .putExtra("position", 0).putExtra("DOWNLOADEDVIDEOSTATUSLIST", new ArrayList<>(Arrays.asList("a.mp4", "b.mp4")));
        Activity player = playing(VideoStatusDownloadedPlayActivity.class, intent, new File(folder(), "a.mp4").getPath());
        // Row 1 of the related list is b.mp4; tapping it switches playback to that file.
        row(rows(player, R.id.rvRelatedVideoStatus, 2), 1).performClick();
        assertPlays(player, new File(folder(), "b.mp4").getPath());
        // Share must use the file now playing, b, not the one the activity started with.
        player.findViewById(R.id.ibShare).performClick();
        // The share goes through a chooser, and its EXTRA_INTENT holds the actual send intent.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected URI uses the app's FileProvider authority, the package name plus
        // ".fileprovider".
        Uri b = FileProvider.getUriForFile(player, player.getPackageName() + ".fileprovider", new File(folder(), "b.mp4"));
        assertEquals(b, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
