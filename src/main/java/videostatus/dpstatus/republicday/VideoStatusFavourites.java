/*
 * Shows the favourite videos saved in default shared preferences and opens a player screen for the
 * entry the user taps. onResume calls refreshList each time the screen becomes visible, so the
 * list is rebuilt from the stored JSON and not kept from onCreate. refreshList decodes the stored
 * string list with Gson and cuts each string into a StatusItem holding path, category and name. It
 * then hands the items to FavouritesAdapter, or shows the empty text when nothing is stored. A tap
 * sends the whole item list and the tapped index to VideoStatusFavouritesPlayActivity.
 */
package videostatus.dpstatus.republicday;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class VideoStatusFavourites extends AppCompatActivity {
    TextView emptyView;
    Context context;
    RecyclerView recyclerView;
    /**
     * Scratch values reused for each entry inside refreshList.
     */
    String baseUrl,categoryName,fileName;
    private ArrayList<StatusItem> items;
    /**
     * Raw stored strings; each refresh replaces them with the result of loadSavedVideos, which may
     * be null.
     */
    ArrayList<String> savedVideos=new ArrayList<>();
    private void refreshList() {
        savedVideos=loadSavedVideos(context);
        // Covers both a missing preference, where the list is null, and an empty saved list.
        if((savedVideos==null)||(savedVideos.size()==0)){
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            items=new ArrayList<>();
            // Each entry is split into a fixed-length prefix, the segment before the last '/' and the file name without extension
            for(int i=0;i<savedVideos.size();i++){
                // baseUrl is the first 49 characters, so each trimmed entry must be at least that
                // long.
                baseUrl=savedVideos.get(i).trim().substring(0,49).trim();
                categoryName=savedVideos.get(i).trim().substring((savedVideos.get(i).trim().indexOf('/')+44),savedVideos.get(i).trim().lastIndexOf('/')).trim();
                // fileName is the text after the last '/' minus its final four characters, e.g.
                // ".../Flag_Day/hello.mp4" gives "hello".
                fileName=savedVideos.get(i).trim().substring(savedVideos.get(i).trim().lastIndexOf('/')+1,savedVideos.get(i).trim().length()-4);
                // Underscores become spaces for display, e.g. "Flag_Day" becomes "Flag Day".
                if(categoryName.contains("_")){
                    categoryName=categoryName.replaceAll("_"," ");
                }
                StatusItem video = new StatusItem();
                video.setPath(baseUrl);
                video.setCategoryName(categoryName);
                video.setName(fileName);
                items.add(video);
            }
            // A new layout manager and adapter are installed on every refresh, so the list shows
            // the latest saved entries.
            LinearLayoutManager llm = new LinearLayoutManager(VideoStatusFavourites.this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(llm);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            FavouritesAdapter adapter = new FavouritesAdapter(this,items);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Returns the list stored as JSON under "videostatuslist". With no stored value Gson receives
     * null and returns null, which refreshList treats like an empty list.
     */
    ArrayList<String> loadSavedVideos(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return new Gson().fromJson(pref.getString("videostatuslist", null),
                new TypeToken<ArrayList<String>>() {
                }.getType());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.videostatus_activity_favourites);
        getSupportActionBar().setTitle("Favourite Video Status");
        context=this;
        emptyView=(TextView)findViewById(R.id.tvFavouriteVideoStatus);
        recyclerView=(RecyclerView)findViewById(R.id.rvFavouriteVideoStatus);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume(){
        // Runs the refresh on every resume, including the first one after onCreate, so changes
        // saved by other screens appear when the user comes back.
        refreshList();
        super.onResume();

    }
    public  class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.ViewHolder> {
        Context context;
        public ArrayList<StatusItem> items;
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            LinearLayout itemLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tvVideoStatusTitle);
                itemLayout=(LinearLayout)itemView.findViewById(R.id.llVideoStatusAdapter);
            }
        }

        public FavouritesAdapter(Context context, ArrayList<StatusItem> items) {
            this.items = items;
            this.context=context;
        }

        @Override
        public FavouritesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.videostatus_list_item, parent, false);
            return new FavouritesAdapter.ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(FavouritesAdapter.ViewHolder holder, final int position) {
            StatusItem video =items.get(position);
            String category=video.getCategoryName().trim();
            String title=video.getName().trim();
            // Shows category and name together, e.g. "Flag Day hello".
            holder.titleView.setText(category+" "+title);
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i=new Intent(context,VideoStatusFavouritesPlayActivity.class);
                    // The whole item list goes as a Serializable extra with the tapped index, so
                    // the player screen gets every favourite and knows which one was tapped.
                    i.putExtra("position",position);
                    i.putExtra("VIDEOSTATUSLIST",items);
                    context.startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
