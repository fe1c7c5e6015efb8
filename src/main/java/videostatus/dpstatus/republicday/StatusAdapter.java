/*
 * Binds status texts into recycled cards and keeps a favourites list as JSON under "status_list"
 * in the default preferences. getView reloads that list on every bind to choose the like icon. The
 * like listener reloads the list, toggles the text and saves the whole list back, so the stored
 * JSON is the single source of truth. Sharing sends the card's text through an ACTION_SEND chooser
 * started from the activity.
 */
package videostatus.dpstatus.republicday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Card adapter for status texts. Each card shows the text (the item's imagePath), a like toggle
 * and a share button. Rows are bound in getView.
 */
public class StatusAdapter extends ArrayAdapter<StatusItem>
{
    Context context;
    Activity activity;
    /**
     * Holds the list from the most recent bind only. The click handlers load preferences again
     * instead of reading this field.
     */
    ArrayList<String> likedList;

    /**
     * The underlying list starts empty, and items are added later through the ArrayAdapter
     * methods.
     */
    public StatusAdapter ( Context context , Activity activity )
    {
        // Resource id 0 is passed because getView inflates its own layout.
        super ( context , 0 );
        this.context = context;
        this.activity = activity;
    }

    @Override
    public View getView( final int position , View convertView , ViewGroup parent )
    {
        final ViewHolder holder;

        if ( convertView == null )
        {
            // Inflated with the activity, whose AppCompat theme the card and buttons need; the
            // adapter's own context is the application context.
            convertView = LayoutInflater.from ( activity ).inflate ( R.layout.status_list_item_of_finaladapter , parent , false );
            holder = new ViewHolder ( convertView );
            convertView.setTag ( holder );
        }
        else
        {
            holder = (ViewHolder) convertView.getTag ();
        }

        // Everything below is set again on every bind, because a recycled card still carries the
        // state and listeners of the item it showed last.
        holder.card.setBackgroundResource ( R.drawable.jassdroid_final_adapter_bg );

        final StatusItem statusItem = getItem ( position );
        holder.statusText.setText ( statusItem.imagePath );

        // Reset to the unliked look first, then show the favourite look if the text is saved.
        holder.likeButton.setBackgroundResource ( R.drawable.jassdroid_unlike );
        // The JSON is read and parsed on every bind, so each card shown while scrolling costs one
        // parse.
        likedList = loadLikedList ( context );
        if ( likedList != null && likedList.contains ( statusItem.imagePath ) )
            holder.likeButton.setBackgroundResource ( R.drawable.jassdroid_favourite );

        // Each tap toggles this card's text in the saved favourites.
        holder.likeButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick( View view ) {

                Animation animRotate = AnimationUtils.loadAnimation ( context , R.anim.forbutton );
                holder.likeButton.startAnimation ( animRotate );

                // The item is read at click time by index, not from the statusItem captured at
                // bind.
                String text = getItem ( position ).imagePath;
                // The list is loaded fresh instead of reusing likedList, so a change saved from
                // another card since this bind is kept in the save below.
                ArrayList<String> existingList = loadLikedList ( context );
                if ( existingList == null )
                    existingList = new ArrayList<String> ();

                // A text is added only when absent, so it is stored at most once, and
                // remove(Object) drops that single match.
                if ( existingList.contains ( text ) )
                {
                    existingList.remove ( text );
                    holder.likeButton.setBackgroundResource ( R.drawable.jassdroid_unlike );
                }
                else
                {
                    existingList.add ( text );
                    holder.likeButton.setBackgroundResource ( R.drawable.jassdroid_favourite );
                }
                // commit writes synchronously, so the next bind's load already sees the toggled
                // list.
                saveLikedList ( context , existingList );
            }
        } );

        holder.shareButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick( View view ) {

                Animation animRotate = AnimationUtils.loadAnimation ( context , R.anim.forbutton );
                holder.shareButton.startAnimation ( animRotate );

                Intent shareIntent = new Intent ( Intent.ACTION_SEND );
                shareIntent.setType ( "text/plain" );
                shareIntent.putExtra ( Intent.EXTRA_TEXT , getItem ( position ).imagePath );
                // The chooser is started from the activity rather than the application context, so
                // no new-task flag is needed.
                activity.startActivity ( Intent.createChooser ( shareIntent , "Share Status" ) );
            }
        } );

        return convertView;
    }

    /**
     * Favourites are stored as one JSON string of texts under "status_list" in the default
     * preferences. Returns null when the key has never been written.
     */
    ArrayList<String> loadLikedList( Context context )
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences ( context );
        Gson gson = new Gson ();
        String json = prefs.getString ( "status_list" , null );
        Type type = new TypeToken<ArrayList<String>> () {}.getType ();
        // Gson returns null for a null string, which is why both callers check the result for
        // null.
        return gson.fromJson ( json , type );
    }

    /**
     * The whole list is replaced on every save, so callers must pass the complete list.
     */
    void saveLikedList( Context context , ArrayList<String> alList )
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences ( context );
        SharedPreferences.Editor editor = prefs.edit ();
        Gson gson = new Gson ();
        // An empty list is stored as "[]" rather than removed. After the last unlike, a load
        // therefore returns an empty list, not null.
        editor.putString ( "status_list" , gson.toJson ( alList ) );
        editor.commit ();
    }

    /**
     * Finds each child view once per inflated card. getView gets the holder back through the
     * view's tag.
     */
    static class ViewHolder
    {
        CardView card;
        TextView statusText;
        Button likeButton;
        Button shareButton;

        ViewHolder( View view )
        {
            card = (CardView) view.findViewById ( R.id.cvStatusFinal );
            statusText = (TextView) view.findViewById ( R.id.tvStatusFinal );
            likeButton = (Button) view.findViewById ( R.id.btnStatusLike );
            shareButton = (Button) view.findViewById ( R.id.btnStatusShare );
        }
    }
}
