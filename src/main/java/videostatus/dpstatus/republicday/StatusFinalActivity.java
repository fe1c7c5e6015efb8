/*
 * Shows text statuses as a swipeable card stack, starting at the one the user picked and cycling
 * through the whole list without end. onCreate takes the status strings and start index from the
 * launching intent and requests ads when online. It then binds the stack and builds the adapter
 * after a one-second loading delay. Each swipe advances a counter that triggers an interstitial
 * once the interval is reached. When the top card nears the end, another rotation of the list is
 * appended. The menu opens the favourite status list.
 */
package videostatus.dpstatus.republicday;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

public class StatusFinalActivity extends AppCompatActivity {

    private StatusAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Set from the intent's "ARRSTATUSLIST" extra. getStatusItems indexes it directly, so it must
     * be non-null for the cards to build.
     */
    ArrayList<String> statusList;
    /**
     * 0-based index into statusList of the first card; it defaults to 0 when the intent has no
     * "Position" int extra.
     */
    int startPosition;
    /**
     * Swipes counted since the last interstitial attempt; reset to 0 once it equals adInterval.
     */
    int swipeCount = 0;
    int adInterval = 10; // How many times you want swipe then ad show
    private InterstitialAd interstitialAd;
    private CardStackView cardStackView;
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

    /**
     * Only use for back arrow
     * @param item item
     *
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Opens the favourite status list and returns false directly, so the superclass
            // handler is not called for this item.
            case R.id.myfavouritestatus:
                Intent favourite = new Intent(StatusFinalActivity.this, StausFavouriteListActivity.class);
                startActivity(favourite);
                return false;
        }
        return super.onOptionsItemSelected(item);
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

    private StatusAdapter createAdapter() {
        StatusAdapter adapter = new StatusAdapter(getApplicationContext(), this);
        adapter.addAll(getStatusItems());
        return adapter;
    }

    /**
     * Example: 4 statuses with startPosition 2 give indices 2, 3, 0, 1. With startPosition 0 the
     * second loop adds nothing.
     */
    private List<StatusItem> getStatusItems() {
        List<StatusItem> result = new ArrayList<StatusItem>();
        for (int i = startPosition; i < statusList.size(); i++) {
            result.add(new StatusItem(statusList.get(i)));
        }
        for (int i = 0; i < startPosition; i++) {
            result.add(new StatusItem(statusList.get(i)));
        }
        return result;
    }

    /**
     * Appends another full rotation after the cards already in the adapter, so swiping never runs
     * out.
     */
    private void reloadCards() {
        cardStackView.setPaginationReserved();
        adapter.addAll(getStatusItems());
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter is created only inside the delayed runnable, so it stays null for 1000 ms while
     * the stack is hidden.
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

    private void setupCardStack() {
        progressBar = (ProgressBar) findViewById(R.id.activity_main_progress_bar);
        cardStackView = (CardStackView) findViewById(R.id.activity_main_card_stack_view);
        cardStackView.setCardEventListener(new CardStackView.CardEventListener() {
            @Override
            public void onCardSwiped(SwipeDirection direction) {


                // With adInterval 10, swipes 1 to 10 raise swipeCount to 10, and swipe 11 resets
                // it and tries the ad. An ad is therefore attempted on every 11th swipe. The
                // counter resets even when offline.
                if (swipeCount == adInterval) {
                    swipeCount = 0;
                    if (AppUtils.isNetworkAvailable(getBaseContext())) {
                        try {
                            // Shows the ad only if it has finished loading, then requests a
                            // replacement so the next interval has its own ad. If the ad was never
                            // created, the exception is caught before the reload.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                            loadInterstitialAd();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    swipeCount = swipeCount + 1;
                }

                Log.d("CardStackView", "onCardSwiped: " + direction.toString());
                Log.d("CardStackView", "topIndex: " + cardStackView.getTopIndex());
                // Reloads when the top card is five or fewer from the end, so the next rotation is
                // appended before the stack runs out, also when a rotation has five cards or fewer.
                if (cardStackView.getTopIndex() >= adapter.getCount() - 5) {
                    Log.d("CardStackView", "Paginate: " + cardStackView.getTopIndex());
                    reloadCards();
                }
            }

            @Override
            public void onCardMovedToOrigin() {
                Log.d("CardStackView", "onCardMovedToOrigin");
            }

            @Override
            public void onCardDragging(float dx, float dy) {
                Log.d("CardStackView", "onCardDragging");
            }

            @Override
            public void onCardClicked(int index) {
                Log.d("CardStackView", "onCardClicked: " + index);
            }
        });

    }

    @Override
    public void onBackPressed() {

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dpandstatus_activity_final);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name) + " Status");
        statusList = new ArrayList<>();
        // Position is read here as an int extra, not as the string that DPandStatusFinalActivity
        // parses.
        startPosition = getIntent().getIntExtra("Position", 0);
        statusList = getIntent().getExtras().getStringArrayList("ARRSTATUSLIST");

        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            loadInterstitialAd();
            loadBannerAd();
        }

        // setupCardStack binds the views that showLoadingThenCards uses, so it must run first.
        setupCardStack();
        showLoadingThenCards();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.status_activity_final_favourite, menu);
        return super.onCreateOptionsMenu(menu);
    }


}
