/*
 * Lists the bundled drawable backgrounds in a two-column grid. Each drawable id is turned into an
 * android.resource URI and paired with the label at the same index of a string array. The pairs go
 * to BackgroundAdapter as images, and a pull-to-refresh rebuilds the same list. The loading and
 * no-network panels are toggled around this synchronous work, so the loading panel is hidden again
 * before the method returns.
 */
package com.norretro.caller.name.announcer.com.colorcall.callerscreen.image;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.adapter.BackgroundAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.Unbinder;

/**
 * Picker tab of the image backgrounds, which are bundled with the app, so the list always loads
 * and the no-network panel stays hidden.
 */
public class ImagesFragment extends Fragment {

    /**
     * In the order of R.array.cc_background_names.
     */
    private static final int[] BACKGROUNDS = {R.drawable.cc_bg_blue, R.drawable.cc_bg_green,
            R.drawable.cc_bg_purple, R.drawable.cc_bg_red};

    RecyclerView rcvBgImages;
    SwipeRefreshLayout swRefresh;
    LinearLayout layoutLoading;
    LinearLayout layoutNotNetwork;
    private Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images, container, false);
        // Binds the view fields; the rest of this method and loadBackgrounds rely on them being
        // set.
        unbinder = new ImagesFragment_ViewBinding(this, view);
        rcvBgImages.setLayoutManager(new GridLayoutManager(getContext(), 2));
        swRefresh.setOnRefreshListener(this::loadBackgrounds);
        loadBackgrounds();
        return view;
    }

    private void loadBackgrounds() {
        layoutLoading.setVisibility(View.VISIBLE);
        layoutNotNetwork.setVisibility(View.GONE);
        List<Uri> uris = new ArrayList<>();
        for (int id : BACKGROUNDS) {
            // By name rather than by id, so a stored choice survives a rebuild of the resources.
            uris.add(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + requireContext().getPackageName()
                    + "/drawable/" + getResources().getResourceEntryName(id)));
        }
        // The names array must have at least as many entries as BACKGROUNDS, because the adapter
        // reads a name for every URI.
        rcvBgImages.setAdapter(new BackgroundAdapter(uris,
                Arrays.asList(getResources().getStringArray(R.array.cc_background_names)), false));
        // Everything above runs in one pass on the main thread, so the loading panel never stays
        // visible. setRefreshing(false) ends the spinner that a swipe started.
        layoutLoading.setVisibility(View.GONE);
        swRefresh.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references once the view is gone; the fragment object itself may be
        // kept by the pager.
        unbinder.unbind();
    }
}
