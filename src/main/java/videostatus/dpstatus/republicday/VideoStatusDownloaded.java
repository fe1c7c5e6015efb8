/*
 * Lists downloaded video status files by name and opens a player for the one tapped. onCreate
 * takes the file name list from the launching intent's extras. It either shows an empty message or
 * attaches the inner adapter. The adapter shows each name without its last four characters. On a
 * tap, it passes the tapped position and the whole list to VideoStatusDownloadedPlayActivity.
 */
package videostatus.dpstatus.republicday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;

public class VideoStatusDownloaded extends AppCompatActivity {
    ArrayList<String> videoList;
    RecyclerView recyclerView;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.videostatus_activity_downloaded);
        getSupportActionBar().setTitle("Downloaded Video Status");
        videoList= new ArrayList<String>();
        // getExtras must be non-null, so the launching intent has to carry extras. A missing list
        // key gives null and the empty message.
        videoList = (ArrayList<String>) getIntent().getExtras().getSerializable("DOWNLOADEDVIDEOSTATUSLIST");
        emptyText=(TextView)findViewById(R.id.tvDownloadedVideoStatus);
        recyclerView=(RecyclerView)findViewById(R.id.rvDownloadedVideoStatus);
        if (videoList == null || videoList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }else {
            LinearLayoutManager llt = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(llt);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Passing the activity as the context lets the adapter call startActivity on it
            // directly.
            recyclerView.setAdapter(new DownloadedVideoAdapter(VideoStatusDownloaded.this, videoList));

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Keeps the list it was given, reads it on every bind, and sends it on with each click.
     */
    public class DownloadedVideoAdapter extends RecyclerView.Adapter<DownloadedVideoAdapter.DownloadedVideoViewHolder> {
        public ArrayList<String>items;
        Context c;
        public DownloadedVideoAdapter(Context ctx, ArrayList<String>items){
            this.items=items;
            c=ctx;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final DownloadedVideoViewHolder holder,  final int position) {
            // Drops the last four characters, so "clip.mp4" becomes "clip". A trimmed name shorter
            // than four characters throws StringIndexOutOfBoundsException.
            String nameString = items.get(position).trim();
            holder.titleText.setText(nameString.substring(0, nameString.length() - 4));
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent videoIntent = new Intent(c, VideoStatusDownloadedPlayActivity.class);
                    // The player receives the index under "position" and the same list under the
                    // key this activity read it from.
                    videoIntent.putExtra("position",position);
                    videoIntent.putExtra("DOWNLOADEDVIDEOSTATUSLIST", items);
                    c.startActivity(videoIntent);
                }
            });

        }


        @Override
        public DownloadedVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.videostatus_list_item, parent,false);
            return new DownloadedVideoViewHolder(v);
        }

        /**
         * Caches the row views found in videostatus_list_item, so binding does not search the view
         * tree again.
         */
        public class DownloadedVideoViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            LinearLayout itemLayout;
            public DownloadedVideoViewHolder(View itemView) {
                super(itemView);
                titleText=(TextView) itemView.findViewById(R.id.tvVideoStatusTitle);
                itemLayout=(LinearLayout)itemView.findViewById(R.id.llVideoStatusAdapter);
            }
        }
    }



}
