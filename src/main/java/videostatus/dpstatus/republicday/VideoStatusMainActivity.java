/*
 * Main screen that downloads a list of status packages and shows one tab per package. onCreate
 * asks for storage permission on API 23 and up, shows a banner ad when online, builds the
 * CryptoHelper and starts FetchStatusTask. The task decrypts the two URL pieces, fetches the list
 * off the UI thread, then parses it into statusPackages, the shared field that setupViewPager and
 * the adapter's getItem both read. The menu opens favourites or a list of files already downloaded
 * to external storage, and leaving the screen takes two back presses within two seconds.
 */
package videostatus.dpstatus.republicday;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoStatusMainActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Time in milliseconds of the last back press that only showed the toast; it starts at 0, so
     * the first press never exits.
     */
    private long lastBackPressTime;
    /**
     * Static so that the permission Snackbar can anchor to it; assigned in onCreate before any
     * permission request is made.
     */
    public static LinearLayout rootLayout;
    /**
     * Stays null until onPostExecute stores the parsed list; the tabs and each page's arguments
     * are built from it.
     */
    public ArrayList<StatusItem> statusPackages;
    Context context;
    CryptoHelper crypto;
    /**
     * Encrypted halves of the request URL, decrypted by crypto in doInBackground; the full URL is
     * prefix, the allvideostatus string resource, suffix, then the encoded request.
     */
    String encryptedPrefix = "1xc6tgFia+yNZHI/mT66nBNDn/X16Lkt8LYNaQqp/nwzhjao3DvsHxgoKPsOHwvO";
    String encryptedSuffix = "38CzkzAIWYlTiTEXFho/FQ==";
    /**
     * Empty until FetchStatusTask decrypts the two pieces above.
     */
    String urlPrefix = "", urlSuffix = "";

    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;
        private final List<String> titles;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
            this.fragments = new ArrayList<>();
            this.titles = new ArrayList<>();
        }

        /**
         * Every position gets a new VideoStatusFragment carrying its index and the whole package
         * list. The fragments stored by addFragment are only counted by getCount().
         */
        public Fragment getItem(int position) {
            Fragment videoStatusFragment=new VideoStatusFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("CURRENTVIDEOSTATUSFRAGMENTPOSITION", position);
            bundle.putSerializable("VIDEOSTATUSPACKAGES",statusPackages);
            videoStatusFragment.setArguments(bundle);
            return videoStatusFragment;
        }

        /**
         * Equals the number of addFragment calls, which is one per package, so the tab count
         * matches statusPackages.size().
         */
        public int getCount() {
            return this.fragments.size();
        }

        /**
         * Titles are stored in the same order as positions, so position i shows the trimmed name
         * of package i.
         */
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Adds one page per package in list order; with 3 packages this makes 3 tabs titled by
        // their names.
        for (int i=0;i<=statusPackages.size()-1;i++)
            adapter.addFragment(new VideoStatusFragment(),""+statusPackages.get(i).getName().toString().trim());
        viewPager.setAdapter(adapter);
    }

    public void onBackPressed() {
        // With a first press at 10000 ms, a second press at 11500 exits because 12000 > 11500; a
        // press at 12500 only shows the toast again and restarts the window.
        if (this.lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "Press Back Again to Exit...!!!", Toast.LENGTH_SHORT).show();
            this.lastBackPressTime = System.currentTimeMillis();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videostatus_activity_main);
        rootLayout = (LinearLayout) findViewById(R.id.llRoot);
        // Runtime permission checks exist only from API 23, so a request is made only when the
        // permission is missing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
        // The banner is requested only when a network is available.
        if(AppUtils.isNetworkAvailable(getBaseContext()))
            loadBannerAd();
        // crypto must exist before the task runs, because doInBackground uses it to decrypt the
        // URL pieces.
        crypto=CryptoHelper.create("CIPHER_KEY_PLACEHOLDER", "CIPHER_SALT_PLACEHOLDER", new byte[16]);
        context = VideoStatusMainActivity.this;
        // Starts the fetch with query "1"; the string passed to execute is ignored, since
        // doInBackground reads only the query field.
        if(AppUtils.isNetworkAvailable(VideoStatusMainActivity.this))
            new FetchStatusTask("1").execute("");
        else
            AppUtils.showAlertDialog(VideoStatusMainActivity.this, "Error", "Unable to access Server. Please try again later, Make sure you have active Internet Connection...!!!", true,false);
    }

    /**
     * Runs in three steps: onPreExecute shows a progress dialog on the UI thread, doInBackground
     * does the network call, and onPostExecute builds the tabs back on the UI thread.
     */
    public class FetchStatusTask extends AsyncTask<String, Integer, String> {
        private String query;
        ProgressDialog progressDialog;

        public FetchStatusTask(String query) {
            this.query = query;
        }

        @Override
        protected String doInBackground(String... params) {
            String page = "";
            String request;
            // Get data on the background thread
            request= StatusJsonParser.buildAllStatusRequest(query);
            try {
                urlPrefix = crypto.decrypt(encryptedPrefix);
                urlSuffix = crypto.decrypt(encryptedSuffix);
                String reqEncoded = URLEncoder.encode(request, "utf-8");
                // An IOException from any of these steps turns the result into "-1", the marker
                // onPostExecute treats as a failed fetch.
                page=HttpHelper.fetchContent(urlPrefix + getResources().getString(R.string.allvideostatus) + urlSuffix + reqEncoded);
            } catch (IOException e) {
                e.printStackTrace();
                page="-1";
            }
            return page;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A "-1" marker or a blank or whitespace-only response skips parsing and shows the
            // error dialog.
            if(!response.equals("-1")&&response!=""&& response.trim().length() > 0){
                statusPackages = StatusJsonParser.parseStatusList(response);
                // A null list from the parser leads to the same error dialog as a failed fetch.
                if(null!=statusPackages){
                    progressDialog.dismiss();
                    // A status of "0" from the parser means the server's own message is shown
                    // instead of building tabs.
                    if(StatusJsonParser.responseStatus.equals("0"))
                        AppUtils.showAlertDialog(VideoStatusMainActivity.this, "Info", StatusJsonParser.responseMessage, true,false);
                    else {
                        viewPager = (ViewPager) findViewById(R.id.viewPagerVideoStatusMainActivity);
                        setupViewPager(viewPager);
                        tabLayout = (TabLayout) findViewById(R.id.tabsVideoStatusMainActivity);
                        tabLayout.setupWithViewPager(viewPager);
                        // Each package flagged isNew "1" selects its tab in turn, so the last
                        // flagged one stays selected; with flags 0, 1, 1 tab 2 ends up selected,
                        // and with none flagged the first tab stays.
                        for (int i = 0; i < statusPackages.size(); i++) {
                            if (statusPackages.get(i).getIsNew().toString().trim().equalsIgnoreCase("1"))
                                tabLayout.getTabAt(i).select();
                        }
                    }
                }else {
                    progressDialog.dismiss();
                    AppUtils.showAlertDialog(VideoStatusMainActivity.this, "Info", "Bad response form server, Something Went Wrong. Please try again...!!!", true,false);
                }
            }
            else {
                progressDialog.dismiss();
                AppUtils.showAlertDialog(VideoStatusMainActivity.this, "Info", "Bad response form server, Something Went Wrong. Please try again...!!!", true,false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is dismissed in every branch of onPostExecute.
            progressDialog = ProgressDialog.show(VideoStatusMainActivity.this, "", "Fetching Available Video and DP Status, Please Wait a Second...!!!");
            progressDialog.show();
        }
    }

    /**
     * Adds a smart banner to the ad container and makes the container visible only once an ad
     * loads; a failed load or any exception leaves the container as it was.
     */
    private void loadBannerAd() {
        try {
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getResources().getString(R.string.admobbanner));
            final RelativeLayout banner = (RelativeLayout) VideoStatusMainActivity.this.findViewById(R.id.rlJassDroidAdsBanner);
            banner.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    banner.setVisibility(View.VISIBLE);
                }

                public void onAdFailedToLoad(int i) {
                }
            });
            adView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.videostatus_activity_main_favourite, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The id checks are separate ifs, and every selection still reaches the superclass
        // handler.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.myfavouritevideostatus) {
            Intent intent = new Intent(this, VideoStatusFavourites.class);
            startActivity(intent);
        }
        if (id == R.id.mydownloadedvideostatus) {
            ArrayList fileList;
            String[] mFileList = new String[0];
            // Downloads are looked for in a "Video Status" folder under a folder named after the
            // app on external storage; a missing folder leaves the list empty.
            File mPath = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/Video Status");
            if (mPath.exists()) {
                mFileList = mPath.list();
            }
            // A folder that cannot be listed gives null, which is passed on as an empty list too.
            fileList = mFileList == null ? new ArrayList() : new ArrayList(Arrays.asList(mFileList));
            Intent videoStatusDownloaded = new Intent(VideoStatusMainActivity.this, VideoStatusDownloaded.class);
            // Only the file names are passed to the downloads screen, not full paths.
            videoStatusDownloaded.putExtra("DOWNLOADEDVIDEOSTATUSLIST", fileList);
            startActivity(videoStatusDownloaded);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * PermissionHelper decides which callback runs: two of them request the permission again, the
     * rationale case does nothing, and the disabled case shows a Snackbar whose action opens this
     * app's system settings page.
     */
    private void requestStoragePermission() {
        PermissionHelper.requestPermission(VideoStatusMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
            public void onPermissionPreviouslyDenied() {
                // Both this path and onNeedPermission use request code 1.
                ActivityCompat.requestPermissions(VideoStatusMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

            public void onShowRationale() {
            }

            public void onPermissionDisabled() {
                // Uses the static rootLayout as the Snackbar anchor, so onCreate must have set it
                // first.
                Snackbar s = Snackbar.make(rootLayout, getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_LONG);
                s.setActionTextColor(getResources().getColor(R.color.colorWhite));
                s.setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" URI names this app, so the settings screen opens on its
                        // own details page.
                        i.setData(Uri.fromParts("package", VideoStatusMainActivity.this.getPackageName(), null));
                        VideoStatusMainActivity.this.startActivity(i);
                    }
                });
                s.show();
            }

            public void onNeedPermission() {
                ActivityCompat.requestPermissions(VideoStatusMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        });
    }
}
