/*
 * Binds a list of status items to rows that each show one image, which Glide loads from the item's
 * imagePath. The adapter keeps the list given to its constructor, so that list's size is the item
 * count. Each bind shows the row's progress bar and starts the load with the app icon as
 * placeholder. The request listener then hides the bar on success or failure.
 */
package videostatus.dpstatus.republicday;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

class StatusRecyclerAdapter extends RecyclerView.Adapter<StatusRecyclerAdapter.StatusViewHolder> {

    Context context;
    /**
     * Kept by reference and read directly, so changes made to the list elsewhere appear only after
     * the adapter is notified.
     */
    List<StatusItem> items;

    public class StatusViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ProgressBar progressBar;

        public StatusViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.ivDPandStatusList);
            progressBar= view.findViewById(R.id.pbDPandStatusList);
        }
    }

    public StatusRecyclerAdapter( Context context,List<StatusItem> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final StatusViewHolder holder, int position) {
        // Any exception while binding, for example from a null item, is caught and ignored. The
        // row then keeps whatever it showed before the failing step.
        try{
            String posterPath = items.get( position ).imagePath;
            holder.progressBar.setVisibility(View.VISIBLE);
            DrawableTypeRequest<String> request = Glide.with( context ).load(posterPath);
            // Both callbacks return false, so Glide still applies the result to the ImageView
            // target after the bar is hidden.
            request.listener(new RequestListener<String , GlideDrawable>() {
                        @Override
                        public boolean onException( Exception e , String model , Target<GlideDrawable> target , boolean isFirstResource ) {

                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady( GlideDrawable resource , String model , Target<GlideDrawable> target , boolean isFromMemoryCache , boolean isFirstResource ) {

                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    } );
            // A half-size thumbnail shows first, then the full image cross-fades in. The app icon
            // stands in until either arrives, and the source download is kept in Glide's disk
            // cache.
            request.thumbnail( 0.5f );
            request.crossFade ();
            request.diskCacheStrategy( DiskCacheStrategy.SOURCE );
            request.placeholder(R.mipmap.appicon);
            request.into(holder.image);

        }catch (Exception e){}

    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself. The parent is still
        // passed so the layout params are built for it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dpandstatus_list_item_of_listadapter,parent, false);

        return new StatusViewHolder(itemView);
    }
}
