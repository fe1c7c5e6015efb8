/*
 * Shows a list of strings in a RecyclerView and turns a tap on a row's text into a
 * StatusFinalActivity launch. The same list object is both shown and sent in the intent. Changes
 * the caller makes to it appear on the next bind and in later launches, but notifying the adapter
 * is left to the caller.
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
 * One row per status text. A tap opens StatusFinalActivity on the whole list, starting at the
 * tapped row. It keeps a reference to the caller's list, not a copy.
 */
public class StatusListAdapter extends RecyclerView.Adapter<StatusListAdapter.StatusListViewHolder> {

    Context context;
    ArrayList<String> statuses;

    public static class StatusListViewHolder extends RecyclerView.ViewHolder {
        TextView statusText;
        LinearLayout itemLayout;

        public StatusListViewHolder(View itemView) {
            super(itemView);
            statusText = (TextView) itemView.findViewById(R.id.tvStatusListItem);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.llStatusListItem);
        }
    }

    public StatusListAdapter(Context context, ArrayList<String> statuses) {
        this.context = context;
        this.statuses = statuses;
    }

    @Override
    public StatusListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_list_item, parent, false);
        return new StatusListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatusListViewHolder holder, int position) {
        holder.statusText.setText(statuses.get(position));
        // Copied to a final local so the anonymous listener can use it. It holds the position from
        // bind time until the row is bound again.
        final int finalPosition = position;
        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, StatusFinalActivity.class);
                // The extras carry every text plus the tapped index: tapping the third row sends
                // position 2 along with the full list.
                intent.putStringArrayListExtra("ARRSTATUSLIST", statuses);
                intent.putExtra("Position", finalPosition);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }
}
