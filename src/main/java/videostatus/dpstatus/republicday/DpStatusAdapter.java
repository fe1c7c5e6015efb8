/*
 * Fills each list row with a status image and five buttons: favourite, two shares aimed at fixed
 * app packages, a general share, and save. Glide loads the image while a progress bar shows, and
 * the bar is hidden when the load succeeds or fails. Favourites are a list of image URLs stored as
 * JSON in the default shared preferences, read by loadLikedList and written by saveLikedList. The
 * share and save buttons first ask getStatusFile for a local copy. If the copy exists it is used
 * at once; otherwise, when a network is available, an AsyncTask fetches it with downloadBitmap,
 * writes it with saveBitmap, and then shares it or reports the result.
 */
package videostatus.dpstatus.republicday;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Items live in ArrayAdapter's own list. The layout resource passed to super is 0 because getView
 * inflates its own row layout and never uses it.
 */
public class DpStatusAdapter extends ArrayAdapter<StatusItem>
{
    Context context;
    /**
     * The activity shows progress dialogs, sends media-scan broadcasts and starts share choosers.
     * context is used for toasts, animations, preferences and resources.
     */
    Activity activity;
    /**
     * Holds the favourites as last read by getView. It is replaced on every bind, and the like
     * handler reads preferences again instead of using this field.
     */
    ArrayList<String> likedList;

    public DpStatusAdapter ( Context context , Activity activity )
    {
        super ( context , 0 );
        this.context=context;
        this.activity = activity;
    }

    /**
     * A row view is inflated and its ViewHolder built only when the list has no view to recycle.
     * All listeners are set again on every call, because a recycled row may now stand for a
     * different position.
     */
    @Override
    public View getView( final int position , View convertView , ViewGroup parent )
    {
        final ViewHolder holder;
        final ViewHolder finalHolder;

        if ( convertView == null )
        {
            convertView = LayoutInflater.from ( getContext () ).inflate ( R.layout.dpandstatus_list_item_of_finaladapter , parent , false );
            holder = new ViewHolder(convertView);
            convertView.setTag ( holder );
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.card.setBackgroundResource ( R.drawable.jassdroid_final_adapter_bg );

        final StatusItem statusItem = getItem ( position );

        // Every listener below uses this one holder. The progress bar is shown before each load,
        // and either Glide callback hides it again.
        finalHolder = holder;
        finalHolder.progressBar.setVisibility ( View.VISIBLE );

        DrawableTypeRequest<String> request = Glide.with ( getContext () ).load( statusItem.imagePath );
        // Both callbacks return false, so Glide still delivers the result to the ImageView target
        // itself after the bar is hidden.
        request.listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e , String model , Target<GlideDrawable> target , boolean isFirstResource) {

                                        finalHolder.progressBar.setVisibility ( View.GONE );
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource , String model , Target<GlideDrawable> target , boolean isFromMemoryCache , boolean isFirstResource) {

                                finalHolder.progressBar.setVisibility( View.GONE );
                                return false;
                            }
                        }
                );
        // A half-size thumbnail shows first, the full image cross-fades in, and the original
        // download is kept in Glide's disk cache.
        request.thumbnail( 0.5f );
        request.crossFade ();
        request.diskCacheStrategy( DiskCacheStrategy.SOURCE );
        request.into(holder.thumbnail);

        Glide.get ( context );
        likedList = new ArrayList<String> ();
        // Favourites are read from preferences again for each bound row. When nothing has been
        // saved yet, loadLikedList returns null, and the null check below covers that.
        likedList = loadLikedList ( context );

        // The icon is reset to unliked first, because a recycled row may still carry the favourite
        // icon of the item it showed before. The loop then marks it only if this item's URL is
        // saved.
        holder.likeButton.setBackgroundResource ( R.drawable.jassdroid_unlike );

        if (likedList == null || likedList.size () == 0)
        {

        }
        else
        {
            // Matching is exact string equality against imagePath, so a URL differing only in case
            // would not count as a favourite.
            for (int i = 0; i <likedList.size () ; i++) {

                if(likedList.get ( i ).equals ( statusItem.imagePath ))
                    holder.likeButton.setBackgroundResource ( R.drawable.jassdroid_favourite );

            }
        }



        // Toggles this item's URL in the saved favourites and sets the icon to match. An absent
        // URL is appended and saved; a present one is removed and saved. Each branch rereads the
        // list from preferences rather than trusting the field.
        holder.likeButton.setOnClickListener ( new View.OnClickListener () {

            @Override
            public void onClick( View view ) {

                Animation animRotate = AnimationUtils.loadAnimation ( context, R.anim.forbutton);

                finalHolder.likeButton.startAnimation ( animRotate );

                // Toggles the image URL in the saved favourites list
                boolean addTouch=true;

                StatusItem statusItems = getItem ( position );
                String urlEdited = statusItems.imagePath;
                ArrayList<String> newlikedList = new ArrayList<String> ();


                ArrayList<String> existingList = loadLikedList(context);
                // The branch is chosen on the list re-read from preferences just above, which is
                // also the list that gets edited.
                if(existingList==null)
                {
                    // With no saved list at all, the new list holds just this one URL.
                    newlikedList.add ( urlEdited );
                    saveLikedList ( context,newlikedList );

                    finalHolder.likeButton.setBackgroundResource ( R.drawable.jassdroid_favourite );
                }

                else if (existingList.size () == 0) {
                    // An empty saved list is replaced by a fresh list holding only this URL.
                    existingList = new ArrayList<String> ();

                    existingList.add ( urlEdited );

                    finalHolder.likeButton.setBackgroundResource ( R.drawable.jassdroid_favourite );

                    saveLikedList ( context,existingList );

                } else {


                    // Each entry equal to the URL is removed, and the shortened list is saved
                    // straight away. addTouch is then cleared so the append step below is skipped.
                    for (int i = 0; i < existingList.size(); i++) {

                        if (existingList.get ( i ).equals ( urlEdited ))
                        {
                            existingList.remove ( i );

                            finalHolder.likeButton.setBackgroundResource ( R.drawable.jassdroid_unlike );

                            saveLikedList ( context,existingList );
                            addTouch=false;
                        }

                    }

                    // A removal means this tap was an unlike, so the handler stops. Reaching the
                    // append means the URL was not in a non-empty list.
                    if(addTouch == false)
                        return;

                    existingList.add ( urlEdited );

                    finalHolder.likeButton.setBackgroundResource ( R.drawable.jassdroid_favourite );

                    saveLikedList ( context,existingList );


                }

            }
        } );

        // The share first looks for a local copy. A null file means the storage folder could not
        // be made. An existing file is shared at once. A missing file is downloaded and then
        // shared by WhatsAppShareTask, but only when a network is available.
        holder.whatsAppButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick( View view ) {

                Animation animRotate = AnimationUtils.loadAnimation ( context, R.anim.forbutton);

                finalHolder.whatsAppButton.startAnimation ( animRotate );

                StatusItem statusItem = getItem ( position );
                String url = statusItem.imagePath;
                // The local file name is the text after the last '/'. For example, "x/img/a1.png"
                // gives "a1.png". A URL with no '/' is used whole, because lastIndexOf gives -1
                // and the substring then starts at 0.
                String fileName = url.substring(url.lastIndexOf('/')+1, url.length());
                File imageFile = getStatusFile ( fileName );

                if ( imageFile == null )
                    Toast.makeText ( context, R.string.message_no_storage_permission_snackbar, Toast.LENGTH_SHORT ).show ();
                else if(imageFile.exists()) {

                    // The content URI comes from the FileProvider whose authority is the package
                    // name plus ".fileprovider". The read-grant flag added below lets the
                    // receiving app open it.
                    Uri imageUri = FileProvider.getUriForFile ( context, context.getPackageName() + ".fileprovider", imageFile);
                    Intent shareIntent = new Intent( Intent.ACTION_SEND );
                    // setPackage limits the share to that one app package. The catch below turns
                    // an ActivityNotFoundException from startActivity into a toast.
                    shareIntent.setPackage ( "com.whatsapp" );
                    shareIntent.putExtra ( Intent.EXTRA_TEXT, "\n\nFind Amazing "+context.getResources ().getString(R.string.app_name) +" DP Status App From Here \n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName() );
                    shareIntent.putExtra ( Intent.EXTRA_STREAM, imageUri );
                    shareIntent.setType ( "image/*" );

                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        activity.startActivity(Intent.createChooser(shareIntent, "Share DP Status"));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(context, "Whatsapp not found.Please Install first to share."  , Toast.LENGTH_LONG).show();
                    }
                }
                else {

                    if(AppUtils.isNetworkAvailable ( context ))
                        new WhatsAppShareTask ().execute ( url );
                    else
                    {
                        Toast.makeText ( context, "Unable to access Server.Make sure you have active Internet Connection...!!!", Toast.LENGTH_SHORT ).show ();
                    }
                }
            }
        } );

        // Same flow as the button above, for another fixed package. A missing local copy goes to
        // FacebookShareTask.
        holder.facebookButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick( View view ) {

                Animation animRotate = AnimationUtils.loadAnimation ( context, R.anim.forbutton);

                finalHolder.facebookButton.startAnimation ( animRotate );

                StatusItem statusItem = getItem ( position );
                String url = statusItem.imagePath;
                String fileName = url.substring(url.lastIndexOf('/')+1, url.length());
                File imageFile = getStatusFile ( fileName );

                if ( imageFile == null )
                    Toast.makeText ( context, R.string.message_no_storage_permission_snackbar, Toast.LENGTH_SHORT ).show ();
                else if(imageFile.exists()) {

                    Uri imageUri = FileProvider.getUriForFile ( context, context.getPackageName() + ".fileprovider", imageFile);
                    Intent shareIntent = new Intent( Intent.ACTION_SEND );
                    shareIntent.setPackage ( "com.facebook.katana" );
                    shareIntent.putExtra ( Intent.EXTRA_TEXT, "\n\nFind Amazing "+context.getResources ().getString(R.string.app_name) +" DP Status App From Here \n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName() );
                    shareIntent.putExtra ( Intent.EXTRA_STREAM, imageUri );
                    shareIntent.setType ( "image/*" );

                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        activity.startActivity(Intent.createChooser(shareIntent, "Share DP Status"));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(context, "Facebook not found.Please Install first to share."  , Toast.LENGTH_LONG).show();
                    }


                }
                else {

                    if(AppUtils.isNetworkAvailable ( context ))
                        new FacebookShareTask ().execute ( url );
                    else
                    {
                        Toast.makeText ( context, "Unable to access Server.Make sure you have active Internet Connection...!!!", Toast.LENGTH_SHORT ).show ();
                    }

                }
            }
        } );

        // Same flow with no target package, so the chooser may list any app that accepts an image.
        // This path also adds FLAG_ACTIVITY_NEW_TASK, and a missing copy goes to ShareTask.
        holder.shareButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick( View view ) {


                Animation animRotate = AnimationUtils.loadAnimation ( context, R.anim.forbutton);

                finalHolder.shareButton.startAnimation ( animRotate );

                StatusItem statusItem = getItem ( position );
                String url = statusItem.imagePath;
                String fileName = url.substring(url.lastIndexOf('/')+1, url.length());
                File imageFile = getStatusFile ( fileName );

                if ( imageFile == null )
                    Toast.makeText ( context, R.string.message_no_storage_permission_snackbar, Toast.LENGTH_SHORT ).show ();
                else if(imageFile.exists()) {

                    Uri imageUri = FileProvider.getUriForFile ( context, context.getPackageName() + ".fileprovider", imageFile);
                    Intent shareIntent = new Intent( Intent.ACTION_SEND );
                    shareIntent.putExtra ( Intent.EXTRA_TEXT, "\n\nFind Amazing "+context.getResources ().getString(R.string.app_name) +" DP Status App From Here \n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName() );
                    shareIntent.putExtra ( Intent.EXTRA_STREAM, imageUri );
                    shareIntent.setType ( "image/*" );

                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(Intent.createChooser(shareIntent, "Share DP Status"));


                }
                else {

                    if(AppUtils.isNetworkAvailable ( context ))
                        new ShareTask ().execute ( url );
                    else
                    {
                        Toast.makeText ( context, "Unable to access Server.Make sure you have active Internet Connection...!!!", Toast.LENGTH_SHORT ).show ();
                    }
                }
            }
        } );

        // Downloads only when no local copy exists. Existence is judged by file name alone, so two
        // URLs ending in the same name map to one local file.
        holder.saveButton.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick( View view ) {

                Animation animRotate = AnimationUtils.loadAnimation ( context, R.anim.forbutton);

                finalHolder.saveButton.startAnimation ( animRotate );

                StatusItem statusItem = getItem ( position );
                String url = statusItem.imagePath;

                String fileName = url.substring(url.lastIndexOf('/')+1, url.length());
                File imageFile = getStatusFile ( fileName );

                if ( imageFile == null )
                    Toast.makeText ( context, R.string.message_no_storage_permission_snackbar, Toast.LENGTH_SHORT ).show ();
                else if(imageFile.exists())
                {
                    Toast.makeText ( context, "DP Status Already Downloaded...!!!", Toast.LENGTH_SHORT ).show ();
                }
                else {

                    if(AppUtils.isNetworkAvailable ( context ))
                        new DownloadTask ().execute ( url );
                    else
                    {
                        Toast.makeText ( context, "Unable to access Server.Make sure you have active Internet Connection...!!!", Toast.LENGTH_SHORT ).show ();
                    }

                }
            }
        } );

        return convertView;
    }

    /**
     * Caches a row's child views once, when the row is inflated, so getView does not look them up
     * again on each bind.
     */
    private static class ViewHolder {
        public ImageView thumbnail;
        public Button likeButton,whatsAppButton, facebookButton,shareButton,saveButton;
        public CardView card;
        public ProgressBar progressBar;

        public ViewHolder ( View view ) {
            thumbnail = view.findViewById ( R.id.item_tourist_spot_card_image );
            likeButton= view.findViewById ( R.id.like );
            card= view.findViewById ( R.id.card );
            whatsAppButton = view.findViewById ( R.id.what );
            facebookButton= view.findViewById ( R.id.fb );
            shareButton= view.findViewById ( R.id.share );
            saveButton= view.findViewById ( R.id.save );
            progressBar = view.findViewById ( R.id.progressBar );



        }
    }


    // Local copy of a status image, kept under "<app name>/DP and Status" on external storage
    private File getStatusFile ( String fileName )
    {
        // The folder is the external storage root, then the app name string, then "DP and Status".
        // null is returned only when the folder is missing and mkdirs cannot create it, and every
        // caller shows the storage-permission message in that case.
        File outputDir = new File ( Environment.getExternalStorageDirectory () + "/" + getContext ().getResources ().getString ( R.string.app_name ) + "/DP and Status" );
        if ( !outputDir.exists () && !outputDir.mkdirs () ) {
            return null;
        }
        // The returned File need not exist yet. Callers use exists() to choose between using the
        // copy and downloading it.
        File outputFile = new File ( outputDir.getPath () + File.separator + fileName );
        return outputFile;
    }

    /**
     * Runs on a task's background thread. It returns the saved file's path, or null when nothing
     * usable was written.
     */
    private String saveBitmap( Bitmap bitmap , String url) {

        // This is the same name derivation the click handlers use, so the file written here is the
        // one they find on a later tap.
        String fileName = url.substring(url.lastIndexOf('/')+1, url.length());
        File imageFile = getStatusFile ( fileName );
        // No picture was fetched, or there is no folder for it: nothing is saved.
        if ( imageFile == null || bitmap == null )
            return null;
        // PNG is lossless, so the quality value of 100 has no effect. try-with-resources closes
        // the stream before the method returns.
        try ( FileOutputStream fileOutputStream = new FileOutputStream ( imageFile ) ) {
            // compress returns false when it cannot write the bitmap. In that case, as after an
            // IOException, control falls through to the delete below.
            if ( bitmap.compress ( Bitmap.CompressFormat.PNG , 100 , fileOutputStream ) )
                return imageFile.toString ();
        } catch ( IOException e ) {

        }

        // A file left half written would later count as downloaded, so it is removed.
        imageFile.delete ();
        return null;
    }

    /**
     * Downloads and saves one URL off the main thread. The non-cancelable dialog covers the screen
     * until onPostExecute dismisses it.
     */
    public class DownloadTask extends AsyncTask<String , Void , String  > {

        ProgressDialog progressDialog;
        String url = null   ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute ();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage ("DP Status Downloading, Please Wait a Second...!!!");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground( String... strings ) {

            url = strings[0];

            Bitmap bitmap = downloadBitmap( strings[0] );

            String filePath = saveBitmap ( bitmap, url );

            // Asks the media scanner to index the new file so the saved image appears in gallery
            // apps.
            activity.sendBroadcast ( new Intent ( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE , Uri.parse ( "file://" + filePath ) ) );

            return filePath;

        }



        @Override
        protected void onPostExecute( String s ) {

            // The dialog is dismissed first so that it closes on both success and failure.
            progressDialog.dismiss();
            // No path means the picture was not saved.
            if ( s == null ) {
                Toast.makeText ( context, "Unable to access Server.Make sure you have active Internet Connection...!!!", Toast.LENGTH_SHORT ).show ();
                return;
            }

            Toast.makeText ( context, "Download Completed Successfully...!!!", Toast.LENGTH_SHORT ).show ();

        }



    }

    /**
     * Fetches the URL with HttpURLConnection and decodes the body with BitmapFactory. Any
     * exception, such as a malformed URL or a network error, is caught and yields null. A body
     * that does not decode as an image also yields null.
     */
    private Bitmap downloadBitmap( String url ) {

        Bitmap bitmap = null;
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL ( url ).openConnection ();
            InputStream inputstream = connection.getInputStream ();
            bitmap = BitmapFactory.decodeStream ( inputstream );
            // Returning inside try still runs the finally block before the caller gets the bitmap.
            if ( bitmap != null )
                return bitmap;
        } catch ( Exception e ) {
        } finally {
            // Closes the stream and the connection, whether the picture was read or not.
            if ( connection != null )
                connection.disconnect ();
        }

        return bitmap;
    }

    /**
     * Reads the JSON stored under "dpandstatuslist". When that key is missing, json is null and
     * Gson returns null, so callers must handle null as well as an empty list. The anonymous
     * TypeToken keeps the ArrayList<String> type at runtime, so Gson builds a list of strings.
     */
    ArrayList<String> loadLikedList( Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();

        String json = prefs.getString("dpandstatuslist", null);

        Type type = new TypeToken<ArrayList<String>>(){}.getType();

        ArrayList<String> list = gson.fromJson(json, type);

        return list;
    }


    /**
     * Replaces the whole stored list with alList as JSON under the same key loadLikedList reads.
     * commit writes synchronously, so the next loadLikedList call sees the new list.
     */
    void saveLikedList(Context context, ArrayList<String> alList)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(alList);
        editor.putString("dpandstatuslist", json);
        editor.commit();
    }

    /**
     * Runs the same download-and-save steps as DownloadTask. onPostExecute, on the main thread,
     * then opens a share chooser for the saved file with no target package.
     */
    class ShareTask extends AsyncTask<String , Void , String  > {

        ProgressDialog progressDialog;
        String url = null   ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute ();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage ("Preparing DP Status For Share, Please Wait a Second...!!!");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground( String... strings ) {

            url = strings[0];

            Bitmap bitmap = downloadBitmap( strings[0] );

            String filePath = saveBitmap ( bitmap, url );

            activity.sendBroadcast ( new Intent ( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE , Uri.parse ( "file://" + filePath ) ) );

            return filePath;

        }



        @Override
        protected void onPostExecute( String s ) {

            progressDialog.dismiss();
            // No path means the picture was not saved.
            if ( s == null ) {
                Toast.makeText ( context, "Unable to access Server.Make sure you have active Internet Connection...!!!", Toast.LENGTH_SHORT ).show ();
                return;
            }

            // The path returned by saveBitmap is turned back into a File so the FileProvider can
            // give it a content URI.
            File newFile = new File(s);
            Uri imageUri = FileProvider.getUriForFile ( context, context.getPackageName() + ".fileprovider", newFile);
            Intent shareIntent = new Intent( Intent.ACTION_SEND );

            shareIntent.putExtra ( Intent.EXTRA_TEXT, "\n\nFind Amazing "+context.getResources ().getString(R.string.app_name) +" DP Status App From Here \n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName() );
            shareIntent.putExtra ( Intent.EXTRA_STREAM, imageUri );
            shareIntent.setType ( "image/*" );

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(shareIntent, "Share DP Status"));

        }
    }

    /**
     * Like ShareTask, but limited to the fixed package set below. A failure to start the activity
     * is shown as a toast.
     */
    class FacebookShareTask extends AsyncTask<String , Void , String  > {

        ProgressDialog progressDialog;
        String url = null   ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute ();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage ("Preparing DP Status For Share, Please Wait a Second...!!!");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground( String... strings ) {

            url = strings[0];

            Bitmap bitmap = downloadBitmap( strings[0] );

            String filePath = saveBitmap ( bitmap, url );

            activity.sendBroadcast ( new Intent ( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE , Uri.parse ( "file://" + filePath ) ) );

            return filePath;

        }



        @Override
        protected void onPostExecute( String s ) {

            progressDialog.dismiss();
            // No path means the picture was not saved.
            if ( s == null ) {
                Toast.makeText ( context, "Unable to access Server.Make sure you have active Internet Connection...!!!", Toast.LENGTH_SHORT ).show ();
                return;
            }

            File newFile = new File(s);
            Uri imageUri = FileProvider.getUriForFile ( context, context.getPackageName() + ".fileprovider", newFile);
            Intent shareIntent = new Intent( Intent.ACTION_SEND );
            shareIntent.setPackage ( "com.facebook.katana" );
            shareIntent.putExtra ( Intent.EXTRA_TEXT, "\n\nFind Amazing "+context.getResources ().getString(R.string.app_name) +" DP Status App From Here \n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName() );
            shareIntent.putExtra ( Intent.EXTRA_STREAM, imageUri );
            shareIntent.setType ( "image/*" );

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(Intent.createChooser(shareIntent, "Share DP Status"));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, "Facebook not found.Please Install first to share."  , Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Like FacebookShareTask, with a different fixed target package and its own not-found message.
     */
    class WhatsAppShareTask extends AsyncTask<String , Void , String  > {

        ProgressDialog progressDialog;
        String url = null   ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute ();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage ("Preparing DP Status For Share, Please Wait a Second...!!!");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground( String... strings ) {

            url = strings[0];

            Bitmap bitmap = downloadBitmap( strings[0] );

            String filePath = saveBitmap ( bitmap, url );

            activity.sendBroadcast ( new Intent ( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE , Uri.parse ( "file://" + filePath ) ) );

            return filePath;

        }



        @Override
        protected void onPostExecute( String s ) {

            progressDialog.dismiss();
            // No path means the picture was not saved.
            if ( s == null ) {
                Toast.makeText ( context, "Unable to access Server.Make sure you have active Internet Connection...!!!", Toast.LENGTH_SHORT ).show ();
                return;
            }

            File newFile = new File(s);
            Uri imageUri = FileProvider.getUriForFile ( context, context.getPackageName() + ".fileprovider", newFile);
            Intent shareIntent = new Intent( Intent.ACTION_SEND );
            shareIntent.setPackage ( "com.whatsapp" );
            shareIntent.putExtra ( Intent.EXTRA_TEXT, "\n\nFind Amazing "+context.getResources ().getString(R.string.app_name) +" DP Status App From Here \n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName() );
            shareIntent.putExtra ( Intent.EXTRA_STREAM, imageUri );
            shareIntent.setType ( "image/*" );

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                activity.startActivity(Intent.createChooser(shareIntent, "Share DP Status"));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, "Whatsapp not found.Please Install first to share."  , Toast.LENGTH_LONG).show();
            }
        }
    }
}
