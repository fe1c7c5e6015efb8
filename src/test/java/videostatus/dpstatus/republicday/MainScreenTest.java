/*
 * Checks what the main screen shows after fetching /allvideostatus, its no-network error, the
 * storage permission steps, exiting on back and the downloaded-videos menu. serve swaps the shared
 * status server for this test's own HttpServer on the same port, or for nothing at all.
 * restoreServer undoes that after each test, so the rest of the class still finds the real server.
 * start waits for the fetch's progress dialog to close, so the alert the screen shows next is the
 * latest one.
 */
package videostatus.dpstatus.republicday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import statusserver.StatusServer;

/** The main screen's messages, storage permission, back and menu, against the status server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTest {
    /**
     * The exact text the screen shows for any unusable answer, kept word for word as it appears on
     * screen.
     */
    private static final String BAD = "Bad response form server, Something Went Wrong. Please try again...!!!";
    /**
     * True once serve has stopped the shared server in this test; restoreServer restarts it only
     * then.
     */
    private boolean realStopped;
    /**
     * This test's own server on port 8765, or null when none is running.
     */
    private HttpServer own;

    @After
    public void restoreServer() throws IOException {
        // Both servers use the same port, so this one must stop before the real server binds it
        // again.
        if (own != null) own.stop(0);
        // Reassigning the inherited static field means stopServer, at the end of the class, stops
        // the restarted server.
        if (realStopped) server = StatusServer.start(8765, new File("stubs/statusserver"));
    }

    /** Stops the status server; answers /allvideostatus on its port with body unless it is null. */
    private void serve(String body) throws IOException {
        // The shared server is stopped only on the first call; later calls find the port held by
        // own, which is stopped just below.
        if (!realStopped) server.stop(0);
        realStopped = true;
        if (own != null) own.stop(0);
        own = null;
        // Null leaves nothing listening on the port, the no-server case.
        if (body == null) return;
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        own.createContext("/allvideostatus", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, which must match what is written.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        own.start();
    }

    /** Starts the screen and, when it fetches, waits until the progress dialog has closed. */
    private static VideoStatusMainActivity start() throws Exception {
        VideoStatusMainActivity activity = Robolectric.buildActivity(VideoStatusMainActivity.class).setup().get();
        // A progress dialog exists only when the screen fetches; with no network, start returns
        // straight away.
        Dialog progress = ShadowDialog.getLatestDialog();
        if (progress instanceof ProgressDialog) waitFor(() -> !progress.isShowing());
        return activity;
    }

    /** Starts the screen and checks the message that follows the fetch, and no tabs. */
    private static void startAndExpect(String title, String message) throws Exception {
        VideoStatusMainActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // On every failure the screen adds no tabs.
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabsVideoStatusMainActivity)).getTabCount());
    }

    @Test
    public void statusZeroShowsTheServersMessage() throws Exception {
        // A status of "0" makes the screen show the server's own message under the title "Info".
        serve("{\"status\":\"0\",\"message\":\"No statuses today\"}");
        startAndExpect("Info", "No statuses today");
    }

    @Test
    public void blankOrUnreadableAnswerOrNoServerShowsBadResponse() throws Exception {
        // Three failures in turn, each on a freshly built screen: a blank body, a body that is not
        // JSON, and no server at all.
        serve(" \n");
        startAndExpect("Info", BAD);
        serve("<html>busy</html>");
        startAndExpect("Info", BAD);
        serve(null);
        startAndExpect("Info", BAD);
    }

    @Test
    public void noNetworkShowsErrorAndMakesNoRequest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the screen treat itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Unable to access Server."));
        // Only the error dialog was ever shown, so no progress dialog appeared and no request was
        // made.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void storagePermissionIsAskedThenAskedAgainWithRationaleThenSettingsSnackbar() throws Exception {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The first start asks for write storage with request code 1.
        ShadowActivity.PermissionsRequest asked = shadowOf(start()).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[]{storage}, asked.requestedPermissions);

        // When a rationale should be shown, the screen asks again with the same code instead of
        // sending the user to settings.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        asked = shadowOf(start()).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[]{storage}, asked.requestedPermissions);

        // This is the same rationale answer as the first start, yet now there is no request and a
        // snackbar instead. The outcome therefore depends on the screen having asked before.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        VideoStatusMainActivity denied = start();
        assertNull(shadowOf(denied).getLastRequestedPermission());
        waitFor(() -> denied.findViewById(android.support.design.R.id.snackbar_text) != null);
        TextView text = denied.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(denied.getString(R.string.message_no_storage_permission_snackbar), text.getText().toString());
        TextView action = denied.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Settings", action.getText().toString());
        // The snackbar's action opens the app details settings page for this package.
        action.performClick();
        Intent settings = shadowOf(denied).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:videostatus.dpstatus.republicday", settings.getDataString());
    }

    @Test
    public void homeOnceWarnsAndBackRightAfterFinishes() throws Exception {
        VideoStatusMainActivity activity = start();
        // The home item counts as a first back press: a toast warns and the activity keeps
        // running.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("Press Back Again to Exit...!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A back press straight after finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void downloadedVideosMenuOpensTheFilesOfTheVideoFolder() throws Exception {
        VideoStatusMainActivity activity = start();
        // Built from app_name, so it is the same folder the downloads menu lists.
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/Video Status");
        // a folder that can't be listed gives an empty list
        assertTrue(folder.getParentFile().mkdirs() && folder.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.mydownloadedvideostatus);
        assertTrue(((List<?>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("DOWNLOADEDVIDEOSTATUSLIST")).isEmpty());
        // The plain file is replaced by a real folder holding two files.
        assertTrue(folder.delete() && folder.mkdirs());
        assertTrue(new File(folder, "a.mp4").createNewFile());
        assertTrue(new File(folder, "b.mp4").createNewFile());
        shadowOf(activity).clickMenuItem(R.id.mydownloadedvideostatus);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoStatusDownloaded.class.getName(), intent.getComponent().getClassName());
        // The list is copied and sorted because folder listing order is not fixed.
        List<String> names = new ArrayList<>((List<String>) intent.getSerializableExtra("DOWNLOADEDVIDEOSTATUSLIST"));
        Collections.sort(names);
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names);
    }
}
