/*
 * Shows one status package, chosen by position from a list passed in the arguments. Position 0
 * gives a vertical video list, 1 gives a two-column image grid, and 2 gives a text list parsed
 * from JSON that is stored in the package's path. onCreate must read the arguments before
 * onCreateView picks the loader. Each loader copies the package's fields into total, title, path
 * and categoryName, which the list builders and the click handler then share. Scroll state is kept
 * in listState and saved under "listState".
 */
package videostatus.dpstatus.republicday;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoStatusFragment extends Fragment {

    /**
     * Replaced in onCreate by the list from the arguments; the empty list only exists until then.
     */
    public ArrayList<StatusItem> statusPackages = new ArrayList<>();
    private ArrayList<StatusItem> videoStatusItems;
    private VideoStatusAdapter videoAdapter;
    private ArrayList<StatusItem> imageStatusItems;
    /**
     * Index into statusPackages, and also the value that selects the display mode in onCreateView.
     */
    int position;
    String total, title, path, categoryName;
    Parcelable listState;

    RecyclerView recyclerView;
    ArrayList<String> statusStrings;

    /**
     * Here path holds JSON text, not a location, shaped like
     * {"StatusArray":[{"strlist":"a"},{"strlist":"b"}]}, which gives two rows "a" and "b". A parse
     * error keeps the strings collected so far. If none were collected, no adapter is set.
     */
    private void loadJsonStatuses() {
        // trim needs every field of the selected package to be non-null. Packages built from JSON
        // meet this because missing keys become "".
        total = statusPackages.get(position).getTotal().trim();
        title = statusPackages.get(position).getName().trim();
        path = statusPackages.get(position).getPath().trim();
        categoryName = statusPackages.get(position).getCategoryName().trim();

        try {
            statusStrings = new ArrayList<>();
            JSONObject obj = new JSONObject(path);
            JSONArray m_jArry = obj.getJSONArray("StatusArray");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                String strlist = jo_inside.getString("strlist");
                statusStrings.add(strlist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Setup the RecyclerView
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        if (statusStrings != null && statusStrings.size() > 0) {
            StatusListAdapter adapter = new StatusListAdapter(getActivity(), statusStrings);
            // Stops any scroll in progress before the adapter is swapped.
            recyclerView.stopScroll();
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Passes the storage permission check to PermissionHelper, which reports through these
     * callbacks. Both request branches use request code 1, and the rationale case shows nothing.
     */
    private void requestStoragePermissionWithDialog() {
        PermissionHelper.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onNeedPermission() {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }

                    @Override
                    public void onShowRationale() {
                    }

                    @Override
                    public void onPermissionDisabled() {
                        String message = getResources().getString(R.string.message_no_storage_permission_snackbar);
                        // The snackbar is attached to the activity's static rootLayout, not to
                        // this fragment's view.
                        Snackbar snackbar = Snackbar.make(VideoStatusMainActivity.rootLayout, message, Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(getResources().getColor(R.color.colorWhite));
                        snackbar.setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package" URI carrying this app's package name opens its own
                                // app details settings page.
                                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                startActivity(intent);
                            }
                        });
                        snackbar.show();
                    }

                    @Override
                    public void onPermissionPreviouslyDenied() {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable("listState");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // getArguments must hold both keys; position defaults to 0 if the int key is absent.
        position = b.getInt("CURRENTVIDEOSTATUSFRAGMENTPOSITION");
        statusPackages = (ArrayList<StatusItem>) b.getSerializable("VIDEOSTATUSPACKAGES");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.videostatus_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvVideoStatusFragment);

        // Any other position builds no list, and the RecyclerView stays without a layout manager.
        if (position == 0) {
            loadVideoStatuses();
        } else if (position == 1) {
            loadImageStatuses();
        } else if (position == 2) {
            loadJsonStatuses();
        }

        return view;
    }

    public void loadImageStatuses() {
        total = statusPackages.get(position).getTotal().trim();
        title = statusPackages.get(position).getName().trim();
        path = statusPackages.get(position).getPath().trim();
        categoryName = statusPackages.get(position).getCategoryName().trim();

        setupImageGrid();

    }

        /**
         * Unlike the other two loaders, this one does not read categoryName, so a null category
         * name is fine here.
         */
        public void loadVideoStatuses() {

        total = statusPackages.get(position).getTotal().trim();
        title = statusPackages.get(position).getName().trim();
        path = statusPackages.get(position).getPath().trim();

        setupVideoList();

    }

    @Override
    public void onPause() {
        // A position other than 0 to 2 leaves the list without a layout manager.
        if (recyclerView.getLayoutManager() != null) {
            // The layout manager's scroll state is copied into listState here, so it is kept even
            // when onSaveInstanceState is not called.
            listState = recyclerView.getLayoutManager().onSaveInstanceState();
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
        super.onPause();
    }

    public void setupImageGrid() {

        imageStatusItems = new ArrayList<>();
        // Images are numbered from 1. For example, path "imgs", title "flag" and total "3" give
        // imgs/flag1.jpg, imgs/flag2.jpg and imgs/flag3.jpg. A total of "0" gives an empty grid,
        // and a non-numeric total throws NumberFormatException.
        for (int i = 1; i <= Integer.valueOf(total); i++) {
            imageStatusItems.add(new StatusItem(path + "/" + title + "" + i + ".jpg"));
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        StatusRecyclerAdapter adapter = new StatusRecyclerAdapter(getActivity(), imageStatusItems);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without write permission, a tap starts the permission flow instead of opening
                // the image. Nothing here repeats the tap once permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermissionWithDialog();
                } else {
                    // Proceed
                    Intent intent = new Intent(getActivity(), DPandStatusFinalActivity.class);
                    intent.putExtra("Path", path);
                    intent.putExtra("CategoryName", categoryName);
                    intent.putExtra("Total", "" + total);
                    intent.putExtra("Title", "" + title);
                    // This position is the listener's parameter, which hides the fragment's field.
                    // It is 0-based, so adding 1 matches the image numbers: tapping the first tile
                    // sends "1", which matches flag1.jpg.
                    intent.putExtra("Position", "" + (position + 1));
                    startActivity(intent);
                }
            }
        }));

    }

    public void setupVideoList() {
        videoStatusItems = new ArrayList<>();
        // Builds total identical items that carry the shared title, total and path, with no
        // category. For example, total "5" gives five rows.
        for (int i = 0; i < Integer.valueOf(total); i++) {
            StatusItem item = new StatusItem();
            item.setName(title);
            item.setTotal(total);
            item.setPath(path);
            videoStatusItems.add(item);
        }

        videoAdapter = new VideoStatusAdapter(getActivity(), videoStatusItems);
        recyclerView.stopScroll();
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(videoAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no layout manager, the value from onPause or from restore is written instead, which
        // may be null.
        if (recyclerView.getLayoutManager() != null) {
            listState = recyclerView.getLayoutManager().onSaveInstanceState();
        }
        outState.putParcelable("listState", listState);
    }

}
