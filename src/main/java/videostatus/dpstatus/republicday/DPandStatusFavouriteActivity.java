/*
 * Shows the user's saved favourite DP images as a swipeable card stack. onCreate binds the views,
 * initCardStack attaches the swipe listener, and setupCards then chooses between the empty message
 * and the cards. Favourites come from a JSON string array in the default SharedPreferences, and
 * each entry is wrapped in a StatusItem. The list is read again when the adapter is built and on
 * every reload, so the stack cycles through the favourites repeatedly. Ads are requested only when
 * the network is available, and a loaded interstitial is shown on back press.
 */
package videostatus.dpstatus.republicday;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.SwipeDirection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DPandStatusFavouriteActivity extends AppCompatActivity {
    /**
     * Message shown instead of the cards when no favourites are saved. It is bound in onCreate
     * before setupCards reads it.
     */
    TextView emptyView;
    /**
     * Null until the delayed runnable in setupCards builds it; the swipe listener and reloadCards
     * use it only after that.
     */
    private DpStatusAdapter adapter;
    private ProgressBar progressBar;
    private CardStackView cardStackView;
    /**
     * Created only by loadInterstitialAd, which setupCards calls only with a network and a
     * non-empty list; otherwise it stays null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Load Banner ad start here
     */
    private void loadBannerAd() {
        // Any failure while building or adding the banner is caught here, so the screen keeps
        // working without ads.
        try {
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getResources().getString(R.string.admobbanner));

            // The container is made visible only in onAdLoaded; a failed load changes nothing.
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

    private void loadInterstitialAd() {
        try {
            AdRequest addRequest = new AdRequest.Builder().build();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.admobinter));
            interstitialAd.loadAd(addRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a fresh adapter from the saved list as it is now. It runs inside the delayed
     * runnable, so it reads preferences one second after setupCards did.
     */
    private DpStatusAdapter createAdapter() {
        List<StatusItem> result = getFavouriteList();
        DpStatusAdapter adapter = new DpStatusAdapter(getApplicationContext(), this);
        adapter.addAll(result);
        return adapter;
    }

    /**
     * Never returns null: a missing key or an empty saved list gives an empty list. Example: a
     * saved ["a.jpg","b.jpg"] gives two StatusItems in that order.
     */
    private List<StatusItem> getFavouriteList() {

        List<StatusItem> result = new ArrayList<StatusItem>();
        ArrayList<String> savedList = loadSavedList(this);
        if (savedList != null && savedList.size() != 0) {
            for (int i = 0; i < savedList.size(); i++) {
                result.add(new StatusItem(savedList.get(i)));
            }
        }

        return result;
    }

    /**
     * Appends another full copy of the favourites behind the cards already in the adapter, so
     * swiping never reaches an end. With 3 favourites the adapter grows from 3 to 6 to 9.
     */
    private void reloadCards() {
        cardStackView.setPaginationReserved();
        adapter.addAll(getFavouriteList());
        adapter.notifyDataSetChanged();
    }

    private void setupCards() {

        List<StatusItem> result = getFavouriteList();
        // With nothing saved, the stack stays hidden and no ads are requested.
        if (result == null || result.size() == 0) {
            cardStackView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            // The stack stays hidden behind the progress bar for 1000 ms. The adapter is created
            // and attached only inside the runnable, so no swipe can reach the listener while the
            // adapter is still null.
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

            if (AppUtils.isNetworkAvailable(getBaseContext())) {
                /*Ad code here*/
                loadInterstitialAd();
                loadBannerAd();
                /*Ad code ends here*/
            }

        }
    }

    private void initCardStack() {

        progressBar = (ProgressBar) findViewById(R.id.activity_main_progress_bar);
        cardStackView = (CardStackView) findViewById(R.id.activity_main_card_stack_view);
        cardStackView.setCardEventListener(new CardStackView.CardEventListener() {
            @Override
            public void onCardSwiped(SwipeDirection direction) {
                // Reloads when the top card is five or fewer from the end, so more cards are
                // appended before the stack runs out. With 10 cards this fires at top index 5.
                // With 5 cards or fewer it fires on every swipe until more than 5 are left.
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

    /**
     * Reads the JSON array stored under "dpandstatuslist". Gson returns null when the key is
     * absent, and getFavouriteList turns that into an empty list.
     */
    ArrayList<String> loadSavedList(Context mContext) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        Gson gs = new Gson();
        String json = sp.getString("dpandstatuslist", null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gs.fromJson(json, type);
    }

    @Override
    public void onBackPressed() {

        // Shows the interstitial only if it has finished loading. Any exception is caught,
        // including one from an ad that was never created, and the activity still finishes through
        // super.onBackPressed.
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

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.dpandstatus_activity_final);
        emptyView = (TextView) findViewById(R.id.tvFavourite);
        getSupportActionBar().setTitle("Favourite DP Status");

        // initCardStack must run first, because setupCards uses the progress bar and card stack
        // that it binds.
        initCardStack();
        setupCards();


    }

    /**
     * Only use for back arrow
     * @param item item
     *
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it can also show the interstitial.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
