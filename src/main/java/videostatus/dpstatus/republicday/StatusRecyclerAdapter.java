package videostatus.dpstatus.republicday;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.List;

/**
 * RecyclerView adapter for the status grid. It keeps a reference to the caller's list, not a copy.
 */
class StatusRecyclerAdapter extends RecyclerView.Adapter<StatusRecyclerAdapter.StatusViewHolder> {

    Context context;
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
        // The count follows the list it was given, so changes to that list show up after a notify
        // call.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final StatusViewHolder holder, int position) {
        // Any exception here is swallowed, so a row that fails to bind keeps its progress bar and
        // has no image.
        try{
            String posterPath = items.get( position ).url;
            // The bar is shown before the load starts. Both callbacks hide it again.
            holder.progressBar.setVisibility(View.VISIBLE);
            b.c.a.a_2 request = b.c.a.e.t( context ).q(posterPath);
            request.H(new b.c.a.p.d_2<String , b.c.a.l.k.f.b_2>() {
                        @Override
                        public boolean b( Exception e , String model , b.c.a.p.h.j<b.c.a.l.k.f.b_2> target , boolean isFirstResource ) {

                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean a( b.c.a.l.k.f.b_2 resource , String model , b.c.a.p.h.j<b.c.a.l.k.f.b_2> target , boolean isFromMemoryCache , boolean isFirstResource ) {

                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    } );
            request.N( 0.5f );
            request.A ();
            request.D( b.c.a.l.i.b_2.SOURCE );
            request.F(R.mipmap.appicon);
            request.k(holder.image);

        }catch (Exception e){}

    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dpandstatus_list_item_of_listadapter,parent, false);

        return new StatusViewHolder(itemView);
    }
}
