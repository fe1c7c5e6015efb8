/*
 * Plays one video from a list passed in through the launching Intent, lists the same entries below
 * the player so another can be picked, and offers like, download and share actions for the current
 * video. onCreate reads the list and index, builds videoUrl from the entry's path and index, and
 * hands it to the player, whose callbacks drive a waiting dialog and a fullscreen toggle. Each
 * share or download click derives fileName and downloadedFile from videoUrl. It then either uses a
 * file already on external storage or starts a DownloadTask that fetches the file and ends with
 * the matching share. Favourites are a JSON list of video URLs in default SharedPreferences, and
 * the like button shows whether videoUrl is in that list.
 */
package videostatus.dpstatus.republicday;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Implements EasyVideoCallback so the player reports its state back here, and View.OnClickListener
 * so a single onClick handles all six action buttons.
 */
@SuppressWarnings({"deprecation", "NullableProblems"})
public class VideoStatusPlayActivity extends AppCompatActivity implements EasyVideoCallback, View.OnClickListener {
    private EasyVideoPlayer videoPlayer;
    // Entries passed in under the VIDEOSTATUSLIST extra; the related-list adapter is given this
    // same reference.
    private ArrayList<StatusItem> statusList;
    RecyclerView relatedList;
    LinearLayout rootLayout, operationLayout, relatedLayout, downloadLayout;
    ImageButton likeButton, whatsButton, instaButton, facebookButton, downloadButton, shareButton;
    TextView labelText;
    ProgressBar downloadProgress;
    Context context;
    // Target file set in onClick just before a DownloadTask starts; the task's completion handler
    // shares this same file.
    File downloadedFile;
    // position is the index of the opened entry; totalSize is the content length written by
    // DownloadTask's probe thread and read by its progress listener.
    int position, totalSize;
    // Kept in step by onSubmit and onConfigurationChanged, so the next toggle knows which way to
    // go.
    boolean fullscreen;
    private InterstitialAd mInterstitialAd;
    ProgressDialog progressDialog;
    // videoUrl names the current video and is the value stored in favourites; fileName is derived
    // from it on each share or download click.
    String videoUrl, statusTitle, fileName;
    ArrayList<String> favourites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videostatus_activity_video_play);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Initialized here, before DownloadTask builds any download request.
        AndroidNetworking.initialize(getApplicationContext());
        // Ads are requested only when a network is available; otherwise mInterstitialAd stays
        // null.
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            loadInterstitialAd();
            loadBannerAd();
        }
        statusList = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        // The launching Intent must carry extras; getInt falls back to 0 if position is absent.
        position = extras.getInt("position");
        statusList = (ArrayList) extras.getSerializable("VIDEOSTATUSLIST");
        // The URL is the entry's path plus a one-based file number, so index 2 with path base
        // gives base/3.mp4; the related adapter builds URLs by the same rule.
        videoUrl = statusList.get(position).getPath().toString() + "/" + (position + 1) + ".mp4";
        statusTitle = statusList.get(position).getName().toString().trim();
        getSupportActionBar().setTitle(statusTitle + " Video Status");
        videoPlayer = (EasyVideoPlayer) findViewById(R.id.videoStatusPlayer);

        likeButton = (ImageButton) findViewById(R.id.ibLikeUnlike);
        whatsButton = (ImageButton) findViewById(R.id.ibWhats);
        instaButton = (ImageButton) findViewById(R.id.ibInsta);
        facebookButton = (ImageButton) findViewById(R.id.ibFacebook);
        downloadButton = (ImageButton) findViewById(R.id.ibDownload);
        shareButton = (ImageButton) findViewById(R.id.ibShare);
        relatedList = (RecyclerView) findViewById(R.id.rvRelatedVideoStatus);
        operationLayout = (LinearLayout) findViewById(R.id.llOprationVideoStatus);
        relatedLayout = (LinearLayout) findViewById(R.id.llRelatedVideostatus);
        rootLayout = (LinearLayout) findViewById(R.id.llRoot);
        downloadLayout = (LinearLayout) findViewById(R.id.llDownloadVideostatus);
        labelText = (TextView) findViewById(R.id.tvLabelVideoStatus);
        downloadProgress = (ProgressBar) findViewById(R.id.pbDownloadVideoStatus);
        operationLayout.setVisibility(View.VISIBLE);
        relatedLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(VideoStatusPlayActivity.this, LinearLayoutManager.VERTICAL, false);
        relatedList.setLayoutManager(llm);
        relatedList.setHasFixedSize(true);
        relatedList.setItemAnimator(new DefaultItemAnimator());
        relatedList.setAdapter(new RelatedVideoAdapter(VideoStatusPlayActivity.this, statusList));
        // Scrolls the related list so the opened entry is in view.
        relatedList.getLayoutManager().scrollToPosition(position);
        likeButton.setOnClickListener(this);
        whatsButton.setOnClickListener(this);
        instaButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        fullscreen = false;
        // context must be assigned before updateLikeButton below, which passes it to
        // loadFavourites.
        context = VideoStatusPlayActivity.this;
        // Registers this activity for the player's state callbacks, then loads the built URL.
        videoPlayer.setCallback(this);
        videoPlayer.setSource(Uri.parse(videoUrl));
        updateLikeButton();
    }

    // Reloads favourites from preferences and shows the favourite drawable if any entry equals
    // videoUrl, otherwise the unlike drawable; a null or empty list leaves the button unliked.
    private void updateLikeButton() {
        favourites = loadFavourites(context);
        likeButton.setBackgroundResource(R.drawable.jassdroid_unlike);
        if (favourites != null && favourites.size() != 0) {
            for (int i = 0; i < favourites.size(); i++) {
                if (favourites.get(i).equals(videoUrl)) {
                    likeButton.setBackgroundResource(R.drawable.jassdroid_favourite);
                }
            }
        }
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {

    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
        // A new spinner dialog is made on each prepare and closed by onPrepared or onError;
        // setCancelable lets the user close it early.
        progressDialog = new ProgressDialog(VideoStatusPlayActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Preparing Video Status, Please Wait a Second...!!!");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        // progressDialog is assigned in onPreparing, so this handler and onError rely on that
        // callback having come first.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBuffering(int i) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Snackbar.make(rootLayout, "Unable to Play this Video Status, Please try again later...!!!", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onClickVideoFrame(EasyVideoPlayer player) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    // Toggles the player between fullscreen and its normal size below the action bar.
    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
        // Entering fullscreen hides the action and related panels and lets the player fill its
        // parent LinearLayout.
        if (!fullscreen) {
            fullscreen = true;
            operationLayout.setVisibility(View.GONE);
            relatedLayout.setVisibility(View.GONE);
            player.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            fullscreen = false;
            operationLayout.setVisibility(View.VISIBLE);
            relatedLayout.setVisibility(View.VISIBLE);
            // Leaving fullscreen restores the screen width and a 250 dp height; at density 2.0
            // that is 500 px, the same size onConfigurationChanged sets for portrait.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) player.getLayoutParams();
            params.width = metrics.widthPixels;
            params.height = (int) (250 * metrics.density);
            player.setLayoutParams(params);
            // The requested orientation is then flipped, locking the screen to the opposite of the
            // current orientation.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
        // Rewinds to the start once playback ends, so a replay begins from the beginning.
        player.seekTo(0);
    }

    @Override
    public void onBackPressed() {
        // The interstitial shows only if it has finished loading; the catch also covers
        // mInterstitialAd being null when onCreate had no network.
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            try {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            } catch (Exception e) {
            }
        }
        // Back navigation goes ahead whether or not an ad was shown.
        super.onBackPressed();
    }

    // Downloads videoUrl into the app's Video Status folder on external storage, then acts on
    // shareType as chosen in onClick: 1 WhatsApp, 2 Instagram, 3 Facebook, 4 plain download with
    // the inline progress bar, 5 the generic share sheet. onPreExecute starts a probe thread for
    // the content length and shows progress UI. doInBackground waits for the probe, creates the
    // folder and starts the request. The task relies on fileName and downloadedFile having been
    // set by onClick just before execute.
    @SuppressWarnings("deprecation")
    private class DownloadTask extends AsyncTask<String, String, String> {
        /**
         * Used only by the probe thread to read the content length.
         */
        HttpURLConnection connection;
        Thread probe;
        /**
         * Separate from the activity's progressDialog field of the same name; used only for share
         * types 1, 2, 3 and 5.
         */
        ProgressDialog progressDialog;
        String shareType;

        public DownloadTask(String shareType) {
            this.shareType = shareType;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // The progress listener divides by totalSize, so the probe must finish first.
            try {
                probe.join();
            } catch (InterruptedException e) {
            }
            // Same folder that getDownloadFile builds, so the file written here is the one
            // downloadedFile points at.
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/Video Status");
            // mkdirs runs only when the folder is missing; if creation fails, the task ends
            // without downloading.
            if (!dir.exists()) {
                boolean mkdir = dir.mkdirs();
                if (!mkdir) {
                    return null;
                }
            }
            // Destination is dir plus fileName, which matches downloadedFile as built in onClick.
            ANRequest.DownloadBuilder request = AndroidNetworking.download(videoUrl, String.valueOf(dir), fileName);
            request.setTag("Downloading Video Status...");
            request.setPriority(Priority.MEDIUM);
            ANRequest downloadRequest = request.build();
            downloadRequest.setDownloadProgressListener(new DownloadProgressListener() {
                @Override
                public void onProgress(long bytesDownloaded, long totalBytes) {
                    // totalSize is 0 when no probe has succeeded and -1 when the server sends no
                    // length. Both cases take the slow-connection branch, so the division below
                    // never runs with a zero or negative divisor.
                    if (totalSize > 0) {
                        // Percent done in long arithmetic: 2,500,000 bytes of a 10,000,000-byte
                        // total gives 250,000,000 / 10,000,000 = 25.
                        int progress = (int) ((bytesDownloaded * 100) / totalSize);
                        if (shareType.equalsIgnoreCase("4")) {
                            final int finalProgress = progress;
                            final long finalBytesDownloaded = bytesDownloaded;
                            // The inline bar and label are updated through runOnUiThread; the
                            // label shows bytes so far over totalSize, both formatted by AppUtils.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadProgress.setProgress(finalProgress);
                                    labelText.setText(" Video Status Downloading... " + AppUtils.formatFileSize(finalBytesDownloaded) + "/" + AppUtils.formatFileSize(totalSize));
                                }
                            });
                        } else if (shareType.equalsIgnoreCase("1") || shareType.equalsIgnoreCase("2") ||
                                shareType.equalsIgnoreCase("3") || shareType.equalsIgnoreCase("5")) {
                            progressDialog.setMessage("Preparing Video Status " + progress + "% For Share, Please Wait a Second...!!!");
                        }
                    } else {
                        if (shareType.equalsIgnoreCase("4")) {
                            downloadLayout.setVisibility(View.GONE);
                            Snackbar.make(rootLayout, "You have Slow Internet Connection, Please try again later...!!!", Snackbar.LENGTH_SHORT).show();
                        } else if (shareType.equalsIgnoreCase("1") || shareType.equalsIgnoreCase("2") ||
                                shareType.equalsIgnoreCase("3") || shareType.equalsIgnoreCase("5")) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Snackbar.make(rootLayout, "You have Slow Internet Connection, Please try again later...!!!", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // startDownload hands the request to the networking library and returns; completion or
            // failure comes back through this listener after doInBackground has already returned.
            downloadRequest.startDownload(new DownloadListener() {
                @Override
                public void onError(ANError error) {
                    // On failure, type 4 hides the inline panel and the share types close their
                    // dialog; then the error is reported in a Snackbar.
                    if (shareType.equalsIgnoreCase("4")) {
                        downloadLayout.setVisibility(View.GONE);
                        Snackbar.make(rootLayout, "An Error occurred while Downloading Video Status, Please check your Internet Connection...!!!", Snackbar.LENGTH_SHORT).show();
                    } else if (shareType.equalsIgnoreCase("1") || shareType.equalsIgnoreCase("2") ||
                            shareType.equalsIgnoreCase("3") || shareType.equalsIgnoreCase("5")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Snackbar.make(rootLayout, "An Error occurred while Preparing Video Status, Please check your Internet Connection...!!!", Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onDownloadComplete() {
                    // Each share type closes its dialog and then opens the matching share for
                    // downloadedFile; type 4 instead resets and hides the inline progress.
                    if (shareType.equalsIgnoreCase("1")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        shareToWhatsapp(downloadedFile);
                    } else if (shareType.equalsIgnoreCase("2")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        shareToInstagram(downloadedFile);
                    } else if (shareType.equalsIgnoreCase("3")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        shareToFacebook(downloadedFile);
                    } else if (shareType.equalsIgnoreCase("4")) {
                        downloadProgress.setProgress(0);
                        downloadLayout.setVisibility(View.GONE);
                        Snackbar.make(rootLayout, "Download Completed Successfully...!!!", Snackbar.LENGTH_SHORT).show();
                    } else if (shareType.equalsIgnoreCase("5")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        shareGeneric(downloadedFile);
                    }
                }
            });
            // The result is not used; onPostExecute only calls through to the superclass.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // The content length is fetched on a separate thread because network I/O is not
            // allowed on the main thread, where onPreExecute runs. The result goes into the shared
            // totalSize field and is read later by the progress listener, after doInBackground waits
            // for it.
            probe = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(videoUrl);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestProperty("Accept-Encoding", "identity");
                        // Asking for identity encoding requests an uncompressed body, so the
                        // reported length matches the bytes the download counts; getContentLength
                        // also gives -1 for lengths above Integer.MAX_VALUE.
                        totalSize = connection.getContentLength();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        connection.disconnect();
                    }
                }
            });
            probe.start();

            // Type 4 shows the inline download panel with a zeroed bar; the share types show a
            // modal dialog whose message the progress listener later rewrites.
            if (shareType.equalsIgnoreCase("4")) {
                downloadLayout.setVisibility(View.VISIBLE);
                downloadProgress.setProgress(0);
            } else if (shareType.equalsIgnoreCase("1") || shareType.equalsIgnoreCase("2") ||
                    shareType.equalsIgnoreCase("3") || shareType.equalsIgnoreCase("5")) {
                progressDialog = ProgressDialog.show(VideoStatusPlayActivity.this, "", "Preparing Video Status For Share, Please Wait a Second...!!!");
                progressDialog.show();
            }
        }
    }

    // Handles all six action buttons by view id; each case first plays the same scale animation on
    // the tapped button.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibLikeUnlike:
                Animation scale = AnimationUtils.loadAnimation(VideoStatusPlayActivity.this, R.anim.forbutton);
                likeButton.startAnimation(scale);
                // Toggles videoUrl in stored favourites: a missing list is created holding it, a
                // match is removed, and otherwise it is appended; each path saves the list and
                // sets the matching drawable.
                ArrayList<String> newFavourites = new ArrayList<>();
                favourites = loadFavourites(context);
                if (favourites == null) {
                    favourites = new ArrayList<>();
                    favourites.add(videoUrl);
                    saveFavourites(context, favourites);
                    likeButton.setBackgroundResource(R.drawable.jassdroid_favourite);
                } else {
                    // An empty stored list is replaced by a new list, which receives videoUrl
                    // below.
                    if (favourites.size() == 0) {
                        newFavourites = new ArrayList<>();
                    } else {
                        boolean found = false;
                        for (int i = 0; i < favourites.size(); i++) {
                            // Each entry equal to videoUrl is removed, and the list is saved after
                            // each removal.
                            if (favourites.get(i).equals(videoUrl)) {
                                favourites.remove(i);
                                found = true;
                                likeButton.setBackgroundResource(R.drawable.jassdroid_unlike);
                                saveFavourites(context, favourites);
                            }
                        }
                        if (found) {
                            // This break leaves the switch and skips the add below, so a liked
                            // video becomes unliked.
                            break;
                        } else {
                            // Not found: videoUrl is appended to the loaded list itself.
                            newFavourites = favourites;
                        }
                    }
                    newFavourites.add(videoUrl);
                    likeButton.setBackgroundResource(R.drawable.jassdroid_favourite);
                    saveFavourites(context, newFavourites);
                }
                break;

            case R.id.ibWhats:
                Animation scale1 = AnimationUtils.loadAnimation(VideoStatusPlayActivity.this, R.anim.forbutton);
                whatsButton.startAnimation(scale1);
                // fileName is the title plus the URL's last path segment, e.g. title Flag and
                // .../3.mp4 give Flag3.mp4; a file already on disk is shared directly, otherwise
                // DownloadTask type 1 fetches it first.
                fileName = statusTitle + videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length()).trim();
                downloadedFile = getDownloadFile(fileName);
                // No file when the folder cannot be made, e.g. without storage permission.
                if (downloadedFile == null) {
                    Snackbar.make(rootLayout, getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT).show();
                } else if (downloadedFile.exists()) {
                    shareToWhatsapp(downloadedFile);
                } else {
                    DownloadTask downloadTask = new DownloadTask("1");
                    downloadTask.execute("");
                }
                break;
            case R.id.ibInsta:
                Animation scale2 = AnimationUtils.loadAnimation(VideoStatusPlayActivity.this, R.anim.forbutton);
                instaButton.startAnimation(scale2);
                fileName = statusTitle + videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length()).trim();
                downloadedFile = getDownloadFile(fileName);
                if (downloadedFile == null) {
                    Snackbar.make(rootLayout, getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT).show();
                } else if (downloadedFile.exists()) {
                    shareToInstagram(downloadedFile);
                } else {
                    // Same flow as the WhatsApp case, with share type 2.
                    DownloadTask downloadTask = new DownloadTask("2");
                    downloadTask.execute("");
                }
                break;
            case R.id.ibFacebook:
                Animation scale3 = AnimationUtils.loadAnimation(VideoStatusPlayActivity.this, R.anim.forbutton);
                facebookButton.startAnimation(scale3);
                fileName = statusTitle + videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length()).trim();
                downloadedFile = getDownloadFile(fileName);
                if (downloadedFile == null) {
                    Snackbar.make(rootLayout, getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT).show();
                } else if (downloadedFile.exists()) {
                    shareToFacebook(downloadedFile);
                } else {
                    // Same flow again, with share type 3.
                    DownloadTask downloadTask = new DownloadTask("3");
                    downloadTask.execute("");
                }
                break;
            case R.id.ibDownload:
                Animation scale4 = AnimationUtils.loadAnimation(VideoStatusPlayActivity.this, R.anim.forbutton);
                downloadButton.startAnimation(scale4);
                AndroidNetworking.getCurrentBandwidth();
                fileName = statusTitle + videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length()).trim();
                downloadedFile = getDownloadFile(fileName);
                if (downloadedFile == null) {
                    Snackbar.make(rootLayout, getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT).show();
                } else if (downloadedFile.exists()) {
                    // The download button never overwrites; an existing file only produces a
                    // message.
                    Snackbar.make(rootLayout, "Video Status Already Downloaded...!!!", Snackbar.LENGTH_SHORT).show();
                } else {
                    DownloadTask downloadTask = new DownloadTask("4");
                    downloadTask.execute("");
                }
                break;
            case R.id.ibShare:
                Animation scale5 = AnimationUtils.loadAnimation(VideoStatusPlayActivity.this, R.anim.forbutton);
                shareButton.startAnimation(scale5);
                fileName = statusTitle + videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length()).trim();
                downloadedFile = getDownloadFile(fileName);
                if (downloadedFile == null) {
                    Snackbar.make(rootLayout, getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT).show();
                } else if (downloadedFile.exists()) {
                    shareGeneric(downloadedFile);
                } else {
                    // Same flow again, with share type 5 for the generic share sheet.
                    DownloadTask downloadTask = new DownloadTask("5");
                    downloadTask.execute("");
                }
                break;
        }
    }

    // Lists every entry of the shared statusList; tapping a title switches the player to that
    // entry's video without leaving the activity.
    public class RelatedVideoAdapter extends RecyclerView.Adapter<RelatedVideoAdapter.RelatedViewHolder> {

        private ArrayList<StatusItem> statuses;

        public RelatedVideoAdapter(Context context, ArrayList<StatusItem> statuses) {
            this.statuses = statuses;
        }

        @Override
        public RelatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videostatus_list_item, parent, false);
            return new RelatedViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RelatedViewHolder holder, int position) {
            final StatusItem item = statuses.get(position);
            // Titles show the name and a one-based number, so position 0 reads as the name
            // followed by 1.
            holder.titleView.setText(item.getName() + " " + (position + 1));
            final int finalPosition = position;
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds the URL by the same path/number.mp4 rule as onCreate, then swaps the
                    // source on the main looper.
                    videoUrl = item.getPath().toString() + "/" + (finalPosition + 1) + ".mp4";
                    Handler mMainThreadHandler = new Handler(getApplicationContext().getMainLooper());
                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops any playback before the callback and new source are set, then
                            // refreshes the like button for the new videoUrl.
                            if (videoPlayer.isPlaying()) {
                                videoPlayer.stop();
                            }
                            videoPlayer.setCallback(VideoStatusPlayActivity.this);
                            videoPlayer.setSource(Uri.parse(videoUrl));
                            updateLikeButton();
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return statuses.size();
        }

        public class RelatedViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            LinearLayout itemLayout;

            public RelatedViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tvVideoStatusTitle);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.llVideoStatusAdapter);
            }
        }
    }

    // Starts loading the interstitial that onBackPressed may show; any exception is swallowed and
    // the ad is simply skipped.
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.admobinter));
            mInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    // Adds a smart banner to the banner container and makes the container visible only once an ad
    // has loaded; failed loads are ignored.
    private void loadBannerAd() {
        try {
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getResources().getString(R.string.admobbanner));
            final RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.rlJassDroidAdsBanner);
            adLayout.addView(adView);
            final AdRequest adRequest1 = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
            adView.loadAd(adRequest1);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it gets the same interstitial handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the activity leaves the foreground.
        videoPlayer.pause();
        videoPlayer.getCurrentPosition();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams params = null;
        // Landscape hides the panels and fills the screen with the player; portrait restores the
        // panels and the standard size. Each case also locks the requested orientation to the one
        // just entered, and keeps fullscreen in step for onSubmit.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                fullscreen = true;
                operationLayout.setVisibility(View.GONE);
                relatedLayout.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                fullscreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                operationLayout.setVisibility(View.VISIBLE);
                relatedLayout.setVisibility(View.VISIBLE);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                params = (LinearLayout.LayoutParams) videoPlayer.getLayoutParams();
                int stdWidth = metrics.widthPixels;
                // 250 dp in pixels. This must match the value used when leaving fullscreen in
                // onSubmit().
                int stdHeight = (int) (250 * metrics.density);
                params.width = stdWidth;
                params.height = stdHeight;
                break;
            default:
                // Other orientation values leave the layout unchanged.
                return;
        }
        videoPlayer.setLayoutParams(params);
    }

    // Shares the file to one target package through a chooser. The content URI comes from the
    // FileProvider authority built from the package name plus .fileprovider, and the read grant
    // lets the receiving app open it. The text extra adds the app name and its store link.
    private void shareToFacebook(File file) {
        Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setPackage("com.facebook.katana");
        String message = "\n\nFind Amazing " + getResources().getString(R.string.app_name) + " Video Status App From Here" + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.setType("video/*");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent shareIntent = Intent.createChooser(sendIntent, "Share Video Status Via");
        VideoStatusPlayActivity.this.startActivity(shareIntent);
    }

    // Same as shareToFacebook, but aimed at the Instagram package.
    private void shareToInstagram(File file) {
        Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setPackage("com.instagram.android");
        String message = "\n\nFind Amazing " + getResources().getString(R.string.app_name) + " Video Status App From Here" + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.setType("video/*");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent shareIntent = Intent.createChooser(sendIntent, "Share Video Status Via");
        VideoStatusPlayActivity.this.startActivity(shareIntent);
    }

    // Like the other share methods but with no target package, so the chooser lists every app that
    // accepts video; any exception, such as FileProvider rejecting the path, is swallowed.
    private void shareGeneric(File file) {
        try {
            Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            String message = "\n\nFind Amazing " + getResources().getString(R.string.app_name) + " Video Status App From Here" + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
            sendIntent.setType("video/*");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            Intent shareIntent = Intent.createChooser(sendIntent, "Share Video Status Via");
            VideoStatusPlayActivity.this.startActivity(shareIntent);
        } catch (Exception e) {
        }
    }

    // Same as shareToFacebook, but aimed at the WhatsApp package.
    private void shareToWhatsapp(File file) {
        Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setPackage("com.whatsapp");
        String message = "\n\nFind Amazing " + getResources().getString(R.string.app_name) + " Video Status App From Here" + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.setType("video/*");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent shareIntent = Intent.createChooser(sendIntent, "Share Video Status Via");
        VideoStatusPlayActivity.this.startActivity(shareIntent);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private File getDownloadFile(String fileName) {
        File localFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/Video Status");
        if (!localFile.exists()) {
            boolean result = localFile.mkdirs();
            if (!result) {
                return null;
            }
        }
        return new File(localFile.getPath() + File.separator + fileName);
    }

    // Reads the JSON list stored under videostatuslist; Gson returns null when nothing has been
    // saved yet, and the like handling treats that as a new list.
    ArrayList<String> loadFavourites(Context context) {
        ArrayList<String> favoritesList;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString("videostatuslist", null);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        favoritesList = gson.fromJson(json, type);
        return favoritesList;
    }

    // Overwrites the stored list as JSON under the key loadFavourites reads; commit writes
    // synchronously, so the next load sees the change.
    public void saveFavourites(Context context, ArrayList<String> favorites) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(favorites);
        editor.putString("videostatuslist", json);
        editor.commit();
    }
}
