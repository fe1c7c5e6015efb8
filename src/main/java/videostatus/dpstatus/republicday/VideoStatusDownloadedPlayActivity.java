/*
 * Plays a video saved in the app's external-storage folder and lets the user share it or switch to
 * another saved video. onCreate reads the start index and the list of file names from the intent
 * extras, builds the path, fills the list under the player and hands the path to EasyVideoPlayer.
 * The player's callbacks then show and hide a progress dialog and toggle fullscreen. videoName and
 * videoPath are shared state: a tap in the list rewrites both and reloads the player, and each
 * share button resolves videoName again, so sharing acts on the video last selected. Ads load only
 * when a network is available at creation, and an interstitial may show when the user goes back.
 */
package videostatus.dpstatus.republicday;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class VideoStatusDownloadedPlayActivity extends AppCompatActivity implements EasyVideoCallback, View.OnClickListener {

    private EasyVideoPlayer player;
    /**
     * Stays null when no network was available in onCreate; onBackPressed relies on its try block
     * for that case.
     */
    private InterstitialAd interstitialAd;
    /**
     * Bare file names, not paths, of the downloaded videos, taken from the intent; position
     * indexes into it.
     */
    private ArrayList<String> videoList;
    /**
     * Name and full path of the selected video; the list click handler overwrites both, and the
     * share buttons read videoName.
     */
    String videoName,videoPath;
    /**
     * True while the player fills the screen with the panels hidden; onSubmit flips it and
     * onConfigurationChanged sets it from the new orientation.
     */
    boolean isFullscreen;
    ImageButton likeButton,shareButton,facebookButton,instagramButton,downloadButton, whatsappButton;
    int position;
    RecyclerView relatedList;
    LinearLayout operationLayout,relatedLayout,rootLayout,downloadLayout;
    ProgressDialog progressDialog;
    /**
     * The file handed to the last share method; each share click assigns it again.
     */
    File videoFile;
    TextView labelView;
    ProgressBar progressBar;
    /**
     * Adds a smart banner to the ad container and makes the container visible only once an ad
     * arrives, so a failed load leaves it as the layout set it. Any exception, such as a missing
     * container view, is swallowed and the screen works without a banner.
     */
    private void loadBannerAd() {
        try {
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getResources().getString(R.string.admobbanner));
            final RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.rlJassDroidAdsBanner);
            adLayout.addView(adView);
            AdRequest request = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {}
            });
            adView.loadAd(request);
        } catch (Exception e) {
        }
    }
    /**
     * Starts loading an interstitial that onBackPressed shows if loading has finished; errors are
     * swallowed, which can leave interstitialAd null.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest request = new AdRequest.Builder().build();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.admobinter));
            interstitialAd.loadAd(request);
        } catch (Exception e) {
        }
    }
    /**
     * Shares the file through a chooser limited to one target package. The content URI comes from
     * the FileProvider registered under the package name plus ".fileprovider", so the file must
     * lie in a path that provider exposes. The read-grant flag lets the receiving app open the
     * URI.
     */
    private void shareToFacebook(File videoFile) {
        Uri videoURI = FileProvider.getUriForFile(VideoStatusDownloadedPlayActivity.this, getPackageName()+".fileprovider",videoFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.katana");
        intent.putExtra(Intent.EXTRA_TEXT,"\n\nFind Amazing "+getResources().getString(R.string.app_name)+" Video Status App From Here\n\nhttps://play.google.com/store/apps/details?id="+getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM,videoURI);
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Video Status Via"));
    }
    /**
     * Same steps as shareToFacebook, with a different target package.
     */
    private void shareToInstagram(File videoFile) {
        Uri videoURI = FileProvider.getUriForFile(VideoStatusDownloadedPlayActivity.this, getPackageName()+".fileprovider",videoFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.instagram.android");
        intent.putExtra(Intent.EXTRA_TEXT,"\n\nFind Amazing "+getResources().getString(R.string.app_name)+" Video Status App From Here\n\nhttps://play.google.com/store/apps/details?id="+getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM,videoURI);
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Video Status Via"));
    }
    private void shareToDefault(File videoFile) {
        try{
            Uri videoURI = FileProvider.getUriForFile(VideoStatusDownloadedPlayActivity.this, getPackageName()+".fileprovider",videoFile);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("video/*");
            i.putExtra(Intent.EXTRA_TEXT,"\n\nFind Amazing "+getResources().getString(R.string.app_name)+" Video Status App From Here\n\nhttps://play.google.com/store/apps/details?id="+getPackageName());
            i.putExtra(Intent.EXTRA_STREAM, videoURI);
            startActivity(Intent.createChooser(i, "Share Video Status Via"));
        }catch (Exception e){}
    }
    /**
     * Same steps as shareToFacebook, with a different target package.
     */
    private void shareToWhatsapp(File videoFile) {
        Uri videoURI = FileProvider.getUriForFile(VideoStatusDownloadedPlayActivity.this, getPackageName()+".fileprovider",videoFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT,"\n\nFind Amazing "+getResources().getString(R.string.app_name)+" Video Status App From Here\n\nhttps://play.google.com/store/apps/details?id="+getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM,videoURI);
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Video Status Via"));
    }

    /**
     * Builds <external storage>/<app name>/Video Status/<name>, the same folder onCreate and the
     * list click use for playback, and creates the folder when it is missing. Returns null only if
     * the folder cannot be created; it does not check that the file itself exists.
     */
    private File getVideoFile(String videoFileName) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()+ "/"+getResources().getString(R.string.app_name) + "/" + "Video Status");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs())
                return null;
        }
        return new File(mediaStorageDir.getPath() + File.separator + videoFileName);
    }

    @Override
    public void onStarted(EasyVideoPlayer easyVideoPlayer) {}
    @Override
    public void onPreparing(EasyVideoPlayer easyVideoPlayer) {
        // A new dialog is created on each call. Because it cannot be cancelled, it stays until
        // onError or onPrepared dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Preparing Video Status, Please Wait a Second...!!!");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    @Override
    public void onPaused(EasyVideoPlayer easyVideoPlayer) {}
    @Override
    public void onError(EasyVideoPlayer easyVideoPlayer,Exception e) {
        // Hides the spinner from onPreparing and reports the failure in a short snackbar on
        // rootLayout; onRetry is empty, so nothing retries playback.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Snackbar.make(rootLayout, "Unable to Play this Video Status, Please try again later...!!!", Snackbar.LENGTH_SHORT).show();
    }
    @Override
    public void onClickVideoFrame(EasyVideoPlayer easyVideoPlayer) {}
    @Override
    public void onPrepared(EasyVideoPlayer easyVideoPlayer) {
        // Closes the dialog from onPreparing once the source is ready to play.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    public void onSubmit(EasyVideoPlayer easyVideoPlayer,Uri uri) {
        // The player's submit action toggles fullscreen. Entering hides the action and
        // related-list panels and lets the player fill its parent without rotating. Leaving
        // restores the panels and the fixed-height player, then requests the opposite orientation.
        // If that rotation reaches onConfigurationChanged, its branch for the new orientation lays
        // the screen out again, so a second press in portrait ends in landscape fullscreen.
        if (!isFullscreen) {
            isFullscreen = true;
            operationLayout.setVisibility(View.GONE);
            relatedLayout.setVisibility(View.GONE);
            easyVideoPlayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            isFullscreen = false;
            operationLayout.setVisibility(View.VISIBLE);
            relatedLayout.setVisibility(View.VISIBLE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) easyVideoPlayer.getLayoutParams();
            videoParams.width = displaymetrics.widthPixels;
            // Height is 250 dp in pixels, e.g. density 2.0 gives 500 px; width is the full display
            // width in pixels.
            videoParams.height = (int) (250 * displaymetrics.density);
            easyVideoPlayer.setLayoutParams(videoParams);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
    @Override
    public void onCompletion(EasyVideoPlayer easyVideoPlayer) {
        // Rewinds to the start after playback ends, so the next play begins from zero.
        easyVideoPlayer.seekTo(0);
    }
    @Override
    public void onBuffering(int i) {}
    @Override
    public void onRetry(EasyVideoPlayer easyVideoPlayer,Uri uri) {}
    @Override
    public void onBackPressed() {
        // The interstitial is tried only with a network. A null ad, because none was requested in
        // onCreate, or a failing show is swallowed, and super.onBackPressed still closes the
        // screen in every case.
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            try {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            } catch (Exception e) {
            }
        }
        super.onBackPressed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the activity leaves the foreground.
        player.pause();
        player.getCurrentPosition();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs when the activity receives an orientation change itself rather than being
        // recreated. Landscape hides the panels and stretches the player; portrait restores them
        // with the 250 dp player. Each branch also locks the requested orientation to the one just
        // reached, so the screen no longer follows rotation until onSubmit requests the other one.
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams videoParams = null;
        // Any other orientation value matches neither case and leaves the layout as it was.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                isFullscreen = true;
                operationLayout.setVisibility(View.GONE);
                relatedLayout.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                videoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                player.setLayoutParams(videoParams);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                isFullscreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                operationLayout.setVisibility(View.VISIBLE);
                relatedLayout.setVisibility(View.VISIBLE);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                videoParams = (LinearLayout.LayoutParams) player.getLayoutParams();
                videoParams.width = displaymetrics.widthPixels;
                videoParams.height =  (int) ( 250 * displaymetrics.density);
                player.setLayoutParams(videoParams);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videostatus_activity_video_play);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Downloaded Video Status");
        // Ads are requested only if a network is available at this moment; otherwise
        // interstitialAd stays null for the life of the activity.
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            loadInterstitialAd();
            loadBannerAd();
        }
        videoList=new ArrayList<>();
        // Both extras are required: a missing bundle, a missing list or an out-of-range position
        // makes the lookups below throw.
        Bundle bundle=getIntent().getExtras();
        position=bundle.getInt("position");
        videoList = (ArrayList<String>) bundle.getSerializable("DOWNLOADEDVIDEOSTATUSLIST");
        // Same folder that getVideoFile builds; the list entries are bare file names joined onto
        // it.
        File sd = new File(Environment.getExternalStorageDirectory()+ "/"+getResources().getString(R.string.app_name) + "/" + "Video Status");
        videoName=videoList.get(position).toString().trim();
        // A plain file path with no scheme is what Uri.parse and setSource receive below.
        videoPath=sd+"/"+videoName;
        player = (EasyVideoPlayer) findViewById(R.id.videoStatusPlayer);
        likeButton=(ImageButton)findViewById(R.id.ibLikeUnlike);
        whatsappButton=(ImageButton)findViewById(R.id.ibWhats);
        instagramButton=(ImageButton)findViewById(R.id.ibInsta);
        facebookButton=(ImageButton)findViewById(R.id.ibFacebook);
        downloadButton=(ImageButton)findViewById(R.id.ibDownload);
        shareButton=(ImageButton)findViewById(R.id.ibShare);
        relatedList=(RecyclerView)findViewById(R.id.rvRelatedVideoStatus);
        operationLayout=(LinearLayout)findViewById(R.id.llOprationVideoStatus);
        relatedLayout=(LinearLayout)findViewById(R.id.llRelatedVideostatus);
        rootLayout=(LinearLayout)findViewById(R.id.llRoot);
        downloadLayout=(LinearLayout)findViewById(R.id.llDownloadVideostatus);
        labelView=(TextView)findViewById(R.id.tvLabelVideoStatus);
        progressBar=(ProgressBar)findViewById(R.id.pbDownloadVideoStatus);
        operationLayout.setVisibility(View.VISIBLE);
        relatedLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(VideoStatusDownloadedPlayActivity.this, LinearLayoutManager.VERTICAL, false);
        relatedList.setLayoutManager(llm);
        relatedList.setHasFixedSize(true);
        relatedList.setItemAnimator(new DefaultItemAnimator());
        DownloadedVideoAdapter adapter = new DownloadedVideoAdapter(this,videoList);
        relatedList.setAdapter(adapter);
        // Scrolls the list so the entry being played is in view.
        relatedList.getLayoutManager().scrollToPosition(position);
        likeButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Like and download are hidden on this screen of saved videos, and onClick has no case for
        // either.
        likeButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        isFullscreen = false;
        // Loading the source starts the callback sequence above: onPreparing shows the dialog,
        // then onPrepared or onError dismisses it.
        player.setCallback(this);
        player.setSource(Uri.parse(videoPath));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it gets the same interstitial handling as
        // the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View view) {
        Animation animation;
        switch (view.getId()){
            case R.id.ibWhats:
                animation= AnimationUtils.loadAnimation(VideoStatusDownloadedPlayActivity.this,R.anim.forbutton);
                whatsappButton.startAnimation(animation);
                videoFile=getVideoFile(videoName);
                shareToWhatsapp(videoFile);
                break;
            case R.id.ibInsta:
                animation= AnimationUtils.loadAnimation(VideoStatusDownloadedPlayActivity.this,R.anim.forbutton);
                instagramButton.startAnimation(animation);
                videoFile=getVideoFile(videoName);
                shareToInstagram(videoFile);
                break;
            case R.id.ibFacebook:
                animation= AnimationUtils.loadAnimation(VideoStatusDownloadedPlayActivity.this,R.anim.forbutton);
                facebookButton.startAnimation(animation);
                videoFile=getVideoFile(videoName);
                shareToFacebook(videoFile);
                break;
            case R.id.ibShare:
                animation= AnimationUtils.loadAnimation(VideoStatusDownloadedPlayActivity.this,R.anim.forbutton);
                shareButton.startAnimation(animation);
                videoFile=getVideoFile(videoName);
                shareToDefault(videoFile);
                break;
        }
    }
    /**
     * Lists the same file names that were passed in, without their extension. Tapping one switches
     * this screen's player to that file instead of opening a new screen.
     */
    public class DownloadedVideoAdapter extends RecyclerView.Adapter<DownloadedVideoAdapter.ViewHolder> {

        private ArrayList<String> items;
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            LinearLayout itemLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tvVideoStatusTitle);
                itemLayout=(LinearLayout)itemView.findViewById(R.id.llVideoStatusAdapter);
            }
        }

        public DownloadedVideoAdapter(Context context, ArrayList<String> items) {
            // Holds the list by reference, so it is the activity's videoList itself.
            this.items = items;
        }

        @Override
        public DownloadedVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.videostatus_list_item, parent, false);
            return new DownloadedVideoAdapter.ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(DownloadedVideoAdapter.ViewHolder holder, final int position) {
            // Drops the last four characters as the extension, e.g. "anthem.mp4" becomes "anthem".
            String title = items.get(position).trim().substring(0, items.get(position).trim().length() - 4);
            holder.titleView.setText(title);
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Updates the shared name and path at once, so the share buttons target the
                    // tapped video, then posts the player switch to the main looper.
                    final Handler handler = new Handler(getApplicationContext().getMainLooper());
                    File sd = new File(Environment.getExternalStorageDirectory()+ "/"+getResources().getString(R.string.app_name) + "/" + "Video Status");
                    videoName=items.get(position).toString().trim();
                    videoPath=sd+"/"+videoName;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops current playback first, then registers the callback again and
                            // loads the new path, which runs onPreparing once more.
                            if(player.isPlaying()){
                                player.stop();
                            }
                            player.setCallback(VideoStatusDownloadedPlayActivity.this);
                            player.setSource(Uri.parse(videoPath));
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

}
