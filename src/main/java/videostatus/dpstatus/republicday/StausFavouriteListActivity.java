/*
 * Lists the user's saved favourite statuses in a vertical RecyclerView, or shows an empty message
 * when there are none. onCreate only configures the list. The data is loaded in onResume, so it is
 * read again from SharedPreferences each time the screen returns to the front, and it reflects
 * changes made elsewhere.
 */
package videostatus.dpstatus.republicday;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StausFavouriteListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView emptyText;
    /**
     * Public and static. Every loadFavourites call replaces it with a new list object, and it
     * holds null when nothing is saved.
     */
    public static ArrayList<String> favouriteList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videostatus_activity_favourites);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Favourite Status");
        recyclerView=(RecyclerView)findViewById(R.id.rvFavouriteVideoStatus);
        emptyText=(TextView) findViewById(R.id.tvFavouriteVideoStatus);
        LinearLayoutManager llt = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(llt);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


    }

    public void loadFavourites(){
        favouriteList = new ArrayList<String>();
        favouriteList = readSavedList(this);
        // A missing key yields null from Gson, so both null and empty show the message.
        if (favouriteList == null || favouriteList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Sorry, Right Now Favourite Status Not Available...!!!");
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            // A new adapter is attached on each resume, so the rows always match the freshly read
            // list.
            recyclerView.setAdapter(new StatusListAdapter(this, favouriteList));
        }

    }

    /**
     * Reads the JSON array stored under "status_list" in the default SharedPreferences.
     */
    ArrayList<String> readSavedList(Context mContext) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        Gson gs = new Gson();
        String json = sp.getString("status_list", null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gs.fromJson(json, type);
    }
    @Override
    public void onResume(){
        super.onResume();
       loadFavourites();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow finishes the activity directly.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
