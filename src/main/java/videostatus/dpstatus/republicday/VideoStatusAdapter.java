/*
 * Lists a package's videos as numbered titles and starts VideoStatusPlayActivity with the whole
 * list and the tapped index. The list is held by reference. It is put into the intent as a
 * Serializable ArrayList, so its elements must be serializable when the intent is parcelled.
 */
package videostatus.dpstatus.republicday;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per video of a package. A tap opens VideoStatusPlayActivity on the whole list at the
 * tapped row.
 */
public class VideoStatusAdapter extends RecyclerView.Adapter<VideoStatusAdapter.VideoStatusViewHolder> {

    private Context context;
    private ArrayList<StatusItem> statuses;

    public VideoStatusAdapter(Context context, ArrayList<StatusItem> statuses) {
        this.context = context;
        this.statuses = statuses;
    }

    @Override
    public VideoStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videostatus_list_item, parent, false);
        return new VideoStatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoStatusViewHolder holder, int position) {
        final StatusItem item = statuses.get(position);
        // The row label uses the same one-based number as the .mp4 file the row plays.
        holder.titleView.setText(item.getName() + " " + (position + 1));
        final int finalPosition = position;
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoStatusPlayActivity.class);
                // The key here is lowercase "position", unlike the "Position" key in
                // StatusListAdapter. The receiving activity must read this exact spelling.
                intent.putExtra("position", finalPosition);
                intent.putExtra("VIDEOSTATUSLIST", statuses);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class VideoStatusViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        LinearLayout itemLayout;

        public VideoStatusViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvVideoStatusTitle);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.llVideoStatusAdapter);
        }
    }
}
