/*
 * Plays one video status picked from a list passed in the intent, and lets the user like it, save
 * it to external storage or share it to other apps. onCreate reads the list and position from the
 * extras, builds the video URL from the item's path, category and name, wires the buttons to
 * onClick and gives that URL to the player. A tap on a related-list row rebuilds the URL and swaps
 * the player's source on the main thread. Liked URLs are kept as a JSON string list in the default
 * shared preferences. Saving and sharing first look for a local copy; when none exists, a
 * DownloadTask probes the content length on a thread, starts the download and acts on its action
 * code when it finishes. The click handler, the task and the adapter all share fields such as
 * currentUrl, baseUrl and downloadedFile.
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

@SuppressWarnings("ALL")
public class VideoStatusFavouritesPlayActivity extends AppCompatActivity implements EasyVideoCallback, View.OnClickListener {
    /**
     * Receives this activity as its callback, so preparing, error, submit and completion events
     * come back to the methods below.
     */
    private EasyVideoPlayer player;
    Context context;
    LinearLayout operationsLayout, relatedLayout, rootLayout, downloadLayout;
    ImageButton likeButton,whatsAppButton,instaButton,facebookButton,downloadButton,shareButton;
    /**
     * Deserialized from the intent extras in onCreate; it also backs the related-list adapter, so
     * the row positions match the incoming position.
     */
    private ArrayList<StatusItem> videoList;
    RecyclerView relatedList;
    /**
     * Toggled by onSubmit and set by onConfigurationChanged; it decides whether the next submit
     * enters or leaves the full-size layout.
     */
    boolean isFullscreen;
    int position;
    /**
     * baseUrl holds the item's path while currentUrl is built, but onClick overwrites it with the
     * local file name, and DownloadTask reads it as that name. The adapter sets it back to a path
     * when another row is chosen.
     */
    String baseUrl, videoTitle, categoryName, currentUrl, sanitizedCategory;
    /**
     * Cached copy of the persisted liked URLs, reloaded from preferences before each check or
     * toggle, so it never drifts far from what is stored.
     */
    ArrayList<String> likedList;
    TextView labelView;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    /**
     * Written by the probe thread in DownloadTask and read by the progress listener; it stays 0
     * until a probe succeeds, and it is -1 when the server sends no length.
     */
    int contentLength;
    /**
     * Set by the share buttons so onDownloadComplete can share the same file once the download
     * finishes; the plain download button uses a local variable and leaves this unchanged.
     */
    File downloadedFile;
    /**
     * Reloads the liked list and then picks the icon: unlike by default, favourite if any stored
     * entry equals currentUrl. It is called after every change of currentUrl so the icon follows
     * the video being played.
     */
    private void updateLikeButton() {
        likedList = loadLikedList(context);
        likeButton.setBackgroundResource(R.drawable.jassdroid_unlike);
        if (likedList != null && likedList.size() != 0 ) {
            for (int i = 0; i < likedList.size(); i++) {
                if (likedList.get(i).equals(currentUrl)) {
                    likeButton.setBackgroundResource(R.drawable.jassdroid_favourite);
                }
            }
        }
    }

    /**
     * Builds the banner at runtime and adds it to the container, which is made visible only once
     * an ad has loaded. Load failures and any exception are ignored, so the screen works without
     * ads.
     */
    private void loadBannerAd() {
        try {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.admobbanner));
            // If the layout has no container with this id, the null view throws inside the try and
            // no banner is shown.
            final RelativeLayout bannerLayout = findViewById(R.id.rlJassDroidAdsBanner);
            bannerLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    bannerLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Loaded ahead of time so onBackPressed can show it at once. If this step throws, or onCreate
     * skips it when offline, the field stays null, and the try block in onBackPressed absorbs the
     * exception that follows.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.admobinter));
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }

    }

    /**
     * Wraps the file in a content URI from the FileProvider whose authority is the package name
     * plus ".fileprovider", limits the intent to one target package, and grants it read access to
     * that URI. Sharing this way does not expose a raw file path.
     */
    private void shareToFacebook(File filePath) {
        Uri uri = FileProvider.getUriForFile(VideoStatusFavouritesPlayActivity.this, getPackageName() + ".fileprovider", filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.katana");
        intent.putExtra(Intent.EXTRA_TEXT, "\n\nFind Amazing " + getResources().getString(R.string.app_name) + " Video Status App From Here\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Video Status Via"));
    }

    /**
     * Same steps as the other targeted share methods; only the package set on the intent differs.
     */
    private void shareToInstagram(File filePath) {
        Uri uri = FileProvider.getUriForFile(VideoStatusFavouritesPlayActivity.this, getPackageName() + ".fileprovider", filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.instagram.android");
        intent.putExtra(Intent.EXTRA_TEXT, "\n\nFind Amazing " + getResources().getString(R.string.app_name) + " Video Status App From Here\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Video Status Via"));
    }

    private void shareToAnyApp(File filePath) {
        try {
            Uri uri = FileProvider.getUriForFile(VideoStatusFavouritesPlayActivity.this, getPackageName() + ".fileprovider", filePath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_TEXT, "\n\nFind Amazing " + getResources().getString(R.string.app_name) + " Video Status App From Here\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share Video Status Via"));
        } catch (Exception ex) {
        }
    }

    /**
     * Same as the other targeted share methods, limited to the package set below; the text extra
     * carries the app name and store link alongside the video stream.
     */
    private void shareToWhatsApp(File filePath) {
        Uri uri = FileProvider.getUriForFile(VideoStatusFavouritesPlayActivity.this, getPackageName() + ".fileprovider", filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, "\n\nFind Amazing " + getResources().getString(R.string.app_name) + " Video Status App From Here\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Video Status Via"));
    }

    /**
     * Resolves the file under external storage, in app_name/Video Status, creating the folder on
     * first use. It returns null only when the folder neither exists nor can be made, and callers
     * report that as missing storage permission.
     */
    private File getDownloadFile(String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + "Video Status");
        if (folder.exists() || folder.mkdirs()) {
            return new File(folder.getPath() + File.separator + fileName);
        }
        return null;
    }

    /**
     * Returns null when nothing has been saved yet, because the preference default is null and
     * Gson returns null for null input. Callers handle that case separately from an empty list.
     */
    ArrayList<String> loadLikedList(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = pref.getString("videostatuslist", null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    @Override
    public void onBuffering(int percent) {
    }

    /**
     * Replaces the whole stored list with a JSON array. commit writes synchronously, so the next
     * loadLikedList on this thread sees the change.
     */
    public void saveLikedList(Context context, ArrayList<String> list) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString("videostatuslist", json);
        editor.commit();
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
        // A new dialog replaces the field each time, and only the newest one can be dismissed by
        // onError and onPrepared().
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Preparing Video Status, Please Wait a Second...!!!");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
    }

    /**
     * Closes the dialog that onPreparing() opened before showing the message.
     */
    @Override
    public void onError(EasyVideoPlayer player, Exception ex) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Snackbar.make(rootLayout, "Unable to Play this Video Status, Please try again later...!!!", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onClickVideoFrame(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        // Closes the dialog that onPreparing() opened.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * An interstitial is shown only when the network is up and the ad has finished loading. The
     * back navigation still goes ahead either way, because super is called after the ad check.
     */
    @Override
    public void onBackPressed() {
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            try {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            } catch (Exception es) {
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each button plays a short press animation before its action. The share and download
        // cases all derive the local file name the same way, so a file saved by one button is
        // found by the others.
        switch (v.getId()) {
            case R.id.ibDownload: {
                Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.forbutton);
                downloadButton.startAnimation(myAnim);
                // The file name is the raw category name joined to the URL's last segment. For
                // example, category "Flag Day" and currentUrl ending in "/Flag_Day/Clip.mp4" give
                // "Flag DayClip.mp4", keeping the space. Storing it in baseUrl passes the name to
                // DownloadTask.
                baseUrl = categoryName + currentUrl.substring(currentUrl.lastIndexOf('/') + 1, currentUrl.length()).trim();
                File file = getDownloadFile(baseUrl);
                // No file when the folder cannot be made, e.g. without storage permission.
                if (file == null) {
                    Snackbar.make(rootLayout, getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT).show();
                    break;
                }
                // An existing file is never downloaded again; the user is only told that it is
                // already there.
                if (file.exists()) {
                    Snackbar.make(rootLayout, "Video Status Already Downloaded...!!!", Snackbar.LENGTH_SHORT).show();
                } else {
                    // Action "4" makes the task show the inline progress bar instead of a dialog
                    // and share nothing when it completes.
                    new DownloadTask("4").execute("");
                }
                break;
            }
            case R.id.ibWhats: {
                Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.forbutton);
                whatsAppButton.startAnimation(myAnim);
                baseUrl = categoryName + currentUrl.substring(currentUrl.lastIndexOf('/') + 1, currentUrl.length()).trim();
                // Kept in the field rather than a local so that onDownloadComplete shares this
                // exact file after a download.
                downloadedFile = getDownloadFile(baseUrl);
                if (downloadedFile == null) {
                    Snackbar.make(rootLayout, getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT).show();
                    break;
                }
                if (downloadedFile.exists()) {
                    shareToWhatsApp(downloadedFile);
                } else {
                    // Download first; the task shares through the same package once the file is
                    // complete.
                    new DownloadTask("1").execute("");
                }
                break;
            }
            case R.id.ibLikeUnlike: {
                Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.forbutton);
                likeButton.startAnimation(myAnim);
                // Toggles currentUrl in the stored list: it is added when absent and removed when
                // present. Each change is saved at once and the icon is updated to match.
                likedList = new ArrayList<>();
                likedList = loadLikedList(context);
                // Null means no list was ever saved, so a new one-element list is stored.
                if (likedList == null) {
                    likedList = new ArrayList<>();
                    likedList.add(currentUrl);
                    saveLikedList(context, likedList);
                    likeButton.setBackgroundResource(R.drawable.jassdroid_favourite);
                } else if (likedList.size() == 0) {
                    likedList = new ArrayList();
                    likedList.add(currentUrl);
                    likeButton.setBackgroundResource(R.drawable.jassdroid_favourite);
                    saveLikedList(context, likedList);
                } else {
                    // A match removes the URL and shows the unlike icon; found stops the URL from
                    // being added back right after it was removed.
                    boolean found = false;
                    for (int i = 0; i < likedList.size(); i++) {
                        if (likedList.get(i).equals(currentUrl)) {
                            found = true;
                            likedList.remove(i);
                            likeButton.setBackgroundResource(R.drawable.jassdroid_unlike);
                            saveLikedList(context, likedList);
                        }
                    }
                    // The URL was not liked yet, so it is appended to the end and saved.
                    if (!found) {
                        likedList.add(currentUrl);
                        likeButton.setBackgroundResource(R.drawable.jassdroid_favourite);
                        saveLikedList(context, likedList);
                    }
                }
                break;
            }
            case R.id.ibInsta: {
                Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.forbutton);
                instaButton.startAnimation(myAnim);
                baseUrl = categoryName + currentUrl.substring(currentUrl.lastIndexOf('/') + 1, currentUrl.length()).trim();
                downloadedFile = getDownloadFile(baseUrl);
                if (downloadedFile == null) {
                    Snackbar.make(rootLayout, getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT).show();
                    break;
                }
                if (downloadedFile.exists()) {
                    shareToInstagram(downloadedFile);
                } else {
                    // Action "2" makes the task share to the same package as shareToInstagram once
                    // the file is complete.
                    new DownloadTask("2").execute("");
                }
                break;
            }
            case R.id.ibFacebook: {
                Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.forbutton);
                facebookButton.startAnimation(myAnim);
                baseUrl = categoryName + currentUrl.substring(currentUrl.lastIndexOf('/') + 1, currentUrl.length()).trim();
                downloadedFile = getDownloadFile(baseUrl);
                if (downloadedFile == null) {
                    Snackbar.make(rootLayout, getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT).show();
                    break;
                }
                if (downloadedFile.exists()) {
                    shareToFacebook(downloadedFile);
                } else {
                    // Action "3" makes the task share to the same package as shareToFacebook once
                    // the file is complete.
                    new DownloadTask("3").execute("");
                }
                break;
            }
            case R.id.ibShare: {
                Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.forbutton);
                shareButton.startAnimation(myAnim);
                baseUrl = categoryName + currentUrl.substring(currentUrl.lastIndexOf('/') + 1, currentUrl.length()).trim();
                downloadedFile = getDownloadFile(baseUrl);
                if (downloadedFile == null) {
                    Snackbar.make(rootLayout, getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT).show();
                    break;
                }
                if (downloadedFile.exists()) {
                    shareToAnyApp(downloadedFile);
                } else {
                    // Action "5" makes the task open the generic chooser once the file is
                    // complete.
                    new DownloadTask("5").execute("");
                }
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams params;
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullscreen = true;
            operationsLayout.setVisibility(View.GONE);
            relatedLayout.setVisibility(View.GONE);
            // Locks the requested orientation to the one just entered, so the screen stays in it
            // until onSubmit or another change requests otherwise.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            player.setLayoutParams(params);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullscreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            operationsLayout.setVisibility(View.VISIBLE);
            relatedLayout.setVisibility(View.VISIBLE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            params = (LinearLayout.LayoutParams) player.getLayoutParams();
            params.width = displaymetrics.widthPixels;
            // The 250 is in density-independent units. For example, a density of 2.0 gives a
            // height of 500 px, and the width is the full screen width.
            params.height = (int) (250 * displaymetrics.density);
            player.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videostatus_activity_video_play);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Favourite Video Status");
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            loadInterstitialAd();
            loadBannerAd();
        }
        videoList = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        position = extras.getInt("position");
        videoList = (ArrayList<StatusItem>) extras.getSerializable("VIDEOSTATUSLIST");
        // These three values, trimmed, are the parts of the video URL, and categoryName is kept
        // as-is for the local file name.
        baseUrl = videoList.get(position).getPath().toString().trim();
        categoryName = videoList.get(position).getCategoryName().toString().trim();
        videoTitle = videoList.get(position).getName().toString().trim();
        // Spaces become underscores for the URL path only. For example, path "videos/", category
        // "Flag Day" and name "Clip" give "videos/Flag_Day/Clip.mp4".
        if (categoryName.contains(" ")) {
            sanitizedCategory = categoryName.replaceAll(" ", "_");
        } else {
            sanitizedCategory = categoryName;
        }
        currentUrl = baseUrl + sanitizedCategory + "/" + videoTitle + ".mp4";
        player = findViewById(R.id.videoStatusPlayer);
        likeButton = findViewById(R.id.ibLikeUnlike);
        whatsAppButton = findViewById(R.id.ibWhats);
        instaButton = findViewById(R.id.ibInsta);
        facebookButton = findViewById(R.id.ibFacebook);
        downloadButton = findViewById(R.id.ibDownload);
        shareButton = findViewById(R.id.ibShare);
        relatedList = findViewById(R.id.rvRelatedVideoStatus);
        operationsLayout = findViewById(R.id.llOprationVideoStatus);
        relatedLayout = findViewById(R.id.llRelatedVideostatus);
        rootLayout = findViewById(R.id.llRoot);
        downloadLayout = findViewById(R.id.llDownloadVideostatus);
        labelView = findViewById(R.id.tvLabelVideoStatus);
        progressBar = findViewById(R.id.pbDownloadVideoStatus);
        operationsLayout.setVisibility(View.VISIBLE);
        relatedLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        relatedList.setLayoutManager(llm);
        relatedList.setHasFixedSize(true);
        relatedList.setItemAnimator(new DefaultItemAnimator());
        VideoStatusAdapter mAdapter = new VideoStatusAdapter(VideoStatusFavouritesPlayActivity.this, videoList);
        relatedList.setAdapter(mAdapter);
        // Scrolls the related list so the item being played is in view.
        relatedList.getLayoutManager().scrollToPosition(position);
        likeButton.setOnClickListener(this);
        whatsAppButton.setOnClickListener(this);
        instaButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        isFullscreen = false;
        // context must be set before updateLikeButton below, which reads preferences through it.
        context = VideoStatusFavouritesPlayActivity.this;
        player.setCallback(this);
        // Setting the source starts preparation, so onPreparing shows the spinner and onPrepared
        // or onError closes it.
        player.setSource(Uri.parse(currentUrl));
        updateLikeButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow goes through onBackPressed, so it gets the same interstitial
        // check as the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pauses playback when the activity loses the foreground.
        super.onPause();
        player.pause();
        player.getCurrentPosition();
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
        if (!isFullscreen) {
            isFullscreen = true;
            operationsLayout.setVisibility(View.GONE);
            relatedLayout.setVisibility(View.GONE);
            // Entering full size hides the panels and gives the player all the space, without
            // changing the requested orientation.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            player.setLayoutParams(params);
        } else {
            isFullscreen = false;
            operationsLayout.setVisibility(View.VISIBLE);
            relatedLayout.setVisibility(View.VISIBLE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) player.getLayoutParams();
            params.width = displaymetrics.widthPixels;
            params.height = (int) (250 * displaymetrics.density);
            player.setLayoutParams(params);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
        player.seekTo(0);
    }

    /**
     * Runs one save-or-share request. onPreExecute starts the length probe and shows the progress
     * UI; doInBackground waits for the probe and then hands the download to the networking
     * library, which reports back through the listeners. The action code picks which UI is updated
     * and what happens when the file completes.
     */
    private class DownloadTask extends AsyncTask<String, String, String> {
        HttpURLConnection connection;
        Thread probe;
        // "1" WhatsApp, "2" Instagram, "3" Facebook, "4" plain download, "5" generic share
        String action;
        /**
         * This task's own share dialog, separate from the activity's preparing dialog of the same
         * name; only actions "1", "2", "3" and "5" create it.
         */
        ProgressDialog progressDialog;

        public DownloadTask(String action) {
            this.action = action;
        }

        @Override
        protected String doInBackground(String... aurl) {
            // The progress listener divides by contentLength, so the probe must finish first.
            try {
                probe.join();
            } catch (InterruptedException e) {
            }
            // The same folder as getDownloadFile, so the file written here is the one onClick
            // checks for later.
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + "Video Status");
            if (folder.exists() || folder.mkdirs()) {
                // Saves currentUrl into that folder under baseUrl, which onClick has just set to
                // the local file name.
                ANRequest.DownloadBuilder downloadRequestBuilder = AndroidNetworking.download(currentUrl, String.valueOf(folder), baseUrl);
                downloadRequestBuilder.setTag("Downloading Video Status...");
                downloadRequestBuilder.setPriority(Priority.MEDIUM);
                ANRequest downloadRequest = downloadRequestBuilder.build();
                downloadRequest.setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(final long bytesDownloaded, final long totalBytes) {
                        int contentLength = VideoStatusFavouritesPlayActivity.this.contentLength;
                        // A size of 0 or -1 means the length could not be read.
                        // It is reported as a slow connection, and the progress UI is closed.
                        if (contentLength > 0) {
                            // Multiplying by 100 before dividing keeps integer precision, and the
                            // long math cannot overflow. For example, 2,500,000 bytes of
                            // 10,000,000 gives 25.
                            final int percent = (int) ((100 * bytesDownloaded) / contentLength);
                            if (action.equalsIgnoreCase("4")) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressBar.setProgress(percent);
                                        labelView.setText("Video Status Downloading... "+ AppUtils.formatFileSize(bytesDownloaded) + "/" + AppUtils.formatFileSize(VideoStatusFavouritesPlayActivity.this.contentLength));
                                    }
                                });
                            } else if (action.equalsIgnoreCase("1") || action.equalsIgnoreCase("2") || action.equalsIgnoreCase("3") || action.equalsIgnoreCase("5")) {
                                progressDialog.setMessage("Preparing Video Status " + percent + "% For Share, Please Wait a Second...!!!");
                            }
                        } else {
                            if (action.equalsIgnoreCase("4")) {
                                downloadLayout.setVisibility(View.GONE);
                            } else if (action.equalsIgnoreCase("1") || action.equalsIgnoreCase("2") || action.equalsIgnoreCase("3") || action.equalsIgnoreCase("5")) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } else {
                                // An unknown action code gets no UI update and no message.
                                return;
                            }
                            Snackbar.make(rootLayout, "You have Slow Internet Connection, Please try again later...!!!", Snackbar.LENGTH_SHORT).show();
                        }
                    }

                });
                // startDownload returns at once; completion and errors arrive through this
                // listener, so doInBackground ends before the file is done.
                downloadRequest.startDownload(new DownloadListener() {
                    @Override
                    public void onError(ANError error) {
                        // The same split as the progress branch: the inline bar is hidden for "4",
                        // and the dialog is closed for the share actions.
                        if (action.equalsIgnoreCase("4")) {
                            downloadLayout.setVisibility(View.GONE);
                            Snackbar.make(rootLayout, "An Error occurred while Downloading Video Status, Please check your Internet Connection...!!!", Snackbar.LENGTH_SHORT).show();
                        } else if (action.equalsIgnoreCase("1") || action.equalsIgnoreCase("2") || action.equalsIgnoreCase("3") || action.equalsIgnoreCase("5")) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Snackbar.make(rootLayout, "An Error occurred while Preparing Video Status, Please check your Internet Connection...!!!", Snackbar.LENGTH_SHORT).show();
                        } else {
                            return;
                        }


                    }

                    @Override
                    public void onDownloadComplete() {
                        // Each share action closes its dialog before opening the chooser for
                        // downloadedFile, which onClick pointed at the file just saved.
                        if (action.equalsIgnoreCase("1")) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            shareToWhatsApp(downloadedFile);
                        } else if (action.equalsIgnoreCase("2")) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            shareToInstagram(downloadedFile);
                        } else if (action.equalsIgnoreCase("3")) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            shareToFacebook(downloadedFile);
                        } else if (action.equalsIgnoreCase("4")) {
                            // The bar is reset to 0 so the next download starts from empty.
                            progressBar.setProgress(0);
                            downloadLayout.setVisibility(View.GONE);
                            Snackbar.make(rootLayout, "Download Complete Successfully...!!!", Snackbar.LENGTH_SHORT).show();
                        } else if (action.equalsIgnoreCase("5")) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            shareToAnyApp(downloadedFile);
                        }
                    }
                });
            } else {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Reads the total size off the UI thread; the progress listener uses it for percentages,
            // after doInBackground waits for it.
            probe = new Thread(new Runnable() {
                public void run() {
                    try {
                        URL url = new URL(currentUrl);
                        connection = (HttpURLConnection) url.openConnection();
                        // Asking for identity encoding makes the reported length the real file
                        // size rather than a compressed transfer size. getContentLength gives -1
                        // when the server sends no length.
                        connection.setRequestProperty("Accept-Encoding", "identity");
                        contentLength = connection.getContentLength();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        connection.disconnect();
                    }
                }
            });
            probe.start();
            // A plain save shows the inline progress area; the share actions show a blocking
            // dialog, which the listeners close when they finish or fail.
            if (action.equalsIgnoreCase("4")) {
                downloadLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            } else if (action.equalsIgnoreCase("1") || action.equalsIgnoreCase("2") || action.equalsIgnoreCase("3") || action.equalsIgnoreCase("5")) {
                progressDialog = ProgressDialog.show(VideoStatusFavouritesPlayActivity.this, "", "Preparing Video Status For Share, Please Wait a Second...!!!");
                progressDialog.show();
            }
        }
    }

    /**
     * Lists the same items that were passed in; tapping a row's title retargets the player at that
     * item without leaving the screen.
     */
    public class VideoStatusAdapter extends RecyclerView.Adapter<VideoStatusAdapter.VideoStatusViewHolder> {
        private ArrayList<StatusItem> videos;

        public class VideoStatusViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            LinearLayout itemContainer;

            public VideoStatusViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.tvVideoStatusTitle);
                itemContainer = view.findViewById(R.id.llVideoStatusAdapter);
            }
        }

        public VideoStatusAdapter(Context context, ArrayList<StatusItem> videos) {
            this.videos = videos;

        }

        @Override
        public VideoStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.videostatus_list_item, parent, false);
            return new VideoStatusViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(VideoStatusViewHolder holder, int position) {
            final StatusItem video = videos.get(position);
            // The row shows the category and the name separated by a space.
            holder.titleView.setText(video.getCategoryName()+" "+video.getName());
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the URL with the same formula as onCreate, but puts the underscored
                    // category in a local variable, so sanitizedCategory keeps its earlier value.
                    // baseUrl is set back to the item's path here.
                    baseUrl = video.getPath().toString().trim();
                    categoryName = video.getCategoryName().toString().trim();
                    videoTitle = video.getName().toString().trim();
                    String categoryPath;
                    if (categoryName.contains(" ")) {
                        categoryPath = categoryName.replaceAll(" ", "_");
                    } else {
                        categoryPath = categoryName;
                    }
                    currentUrl = baseUrl + categoryPath + "/" + videoTitle + ".mp4";
                    // The player change is posted to the main looper, so it runs on the UI thread
                    // after this click returns.
                    Handler mainHandler = new Handler(getApplicationContext().getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Stops any playback in progress before the new source is set, then
                            // refreshes the like icon for the new currentUrl.
                            if (player.isPlaying()) {
                                player.stop();
                            }
                            player.setCallback(VideoStatusFavouritesPlayActivity.this);
                            player.setSource(Uri.parse(currentUrl));
                            updateLikeButton();
                        }
                    };
                    mainHandler.post(myRunnable);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row for each item in the passed list.
            return videos.size();
        }
    }
}
