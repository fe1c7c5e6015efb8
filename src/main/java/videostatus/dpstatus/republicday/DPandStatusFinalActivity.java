/*
 * Shows a category's numbered DP images as a swipeable card stack, starting at the image the user
 * picked. onCreate reads the total, folder path, file prefix, category and start number from the
 * launching intent, and requests ads when online. It then binds the stack and shows it after a
 * one-second loading delay. Image paths take the form path/title + number + .jpg, ordered from the
 * start number to the end and wrapping back to 1. Each reload appends that whole rotation again,
 * so swiping never ends. The menu opens the favourites screen.
 */
package videostatus.dpstatus.republicday;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.SwipeDirection;

import java.util.ArrayList;
import java.util.List;

public class DPandStatusFinalActivity extends AppCompatActivity {

    /**
     * Highest image number; images are numbered from 1 to count.
     */
    int count;
    String path;
    String title;
    String categoryName;
    /**
     * 1-based number of the first image shown.
     */
    int position;

    private DpStatusAdapter adapter;
    private ProgressBar progressBar;
    private CardStackView cardStackView;

    /**
     * Created in onCreate only when the network is available; otherwise it stays null.
     */
    private InterstitialAd interstitialAd;

    /**
     * Load Banner ad start here
     */
    private void loadBannerAd() {
        try {
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getResources().getString(R.string.admobbanner));

            final RelativeLayout banner = (RelativeLayout) findViewById(R.id.rlJassDroidAdsBanner);
            banner.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                public void onAdFailedToLoad(int i) {
                }

                public void onAdLoaded() {
                    banner.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dpandstatus_activity_final_favourite, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void loadInterstitialAd() {
        try {
            AdRequest addRequest = new AdRequest.Builder().build();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.admobinter));
            interstitialAd.loadAd(addRequest);
        } catch (Exception e) {
        }
    }

    private DpStatusAdapter createAdapter() {
        DpStatusAdapter adapter = new DpStatusAdapter(getApplicationContext(), this);
        adapter.addAll(getImageList());
        return adapter;
    }

    /**
     * Example: count 5 and position 3 give title3, title4, title5, title1, title2, each as
     * path/titleN.jpg. With position 1 the second loop adds nothing, and the order runs from 1 to
     * count.
     */
    private List<StatusItem> getImageList() {
        List<StatusItem> result = new ArrayList<StatusItem>();
        for (int i = position; i <= count; i++) {
            result.add(new StatusItem(path + "/" + title + i + ".jpg"));
        }
        for (int i = 1; i < position; i++) {
            result.add(new StatusItem(path + "/" + title + i + ".jpg"));
        }
        return result;
    }

    /**
     * Appends another full rotation, in the same order, after the cards already in the adapter.
     */
    private void reloadCards() {
        cardStackView.setPaginationReserved();
        adapter.addAll(getImageList());
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter is created only inside the delayed runnable. For those 1000 ms the field stays
     * null while the stack is hidden, so the swipe listener cannot run against it.
     */
    private void showLoadingThenCards() {
        cardStackView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter = createAdapter();
                cardStackView.setAdapter(adapter);
                cardStackView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }, 1000);
    }

    private void initCardStack() {
        progressBar = (ProgressBar) findViewById(R.id.activity_main_progress_bar);
        cardStackView = (CardStackView) findViewById(R.id.activity_main_card_stack_view);
        cardStackView.setCardEventListener(new CardStackView.CardEventListener() {
            @Override
            public void onCardSwiped(SwipeDirection direction) {
                // Reloads when the top card is five or fewer from the end, so the next rotation is
                // appended before the stack runs out, also when a rotation has five cards or fewer.
                if (cardStackView.getTopIndex() >= adapter.getCount() - 5) {
                    reloadCards();
                }
            }

            @Override
            public void onCardMovedToOrigin() {
            }

            @Override
            public void onCardDragging(float dx, float dy) {
            }

            @Override
            public void onCardClicked(int index) {
            }
        });

    }

    @Override
    public void onBackPressed() {

        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            try {

                // Any exception is caught, including one from an ad never created while offline,
                // and the activity still finishes through super.onBackPressed.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            } catch (Exception e) {
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.dpandstatus_activity_final);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            loadInterstitialAd();
            loadBannerAd();
        }

        // Total and Position arrive as strings and are parsed here. A missing or non-numeric extra
        // throws NumberFormatException, and the activity fails to start.
        count = Integer.parseInt(getIntent().getStringExtra("Total"));
        path = getIntent().getStringExtra("Path");
        title = getIntent().getStringExtra("Title");
        categoryName = getIntent().getStringExtra("CategoryName");
        position = Integer.parseInt(getIntent().getStringExtra("Position"));
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name) + " " + categoryName);


        // initCardStack binds the progress bar and stack that showLoadingThenCards uses, so it
        // must come first.
        initCardStack();
        showLoadingThenCards();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Opens the favourites screen and returns false directly, so the superclass handler is
            // not called for this item.
            case R.id.myfavouritedpandstatus:
                Intent favourite = new Intent(DPandStatusFinalActivity.this, DPandStatusFavouriteActivity.class);
                startActivity(favourite);
                return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
