/*
 * Builds the video background list from MediaStore, newest first, behind a runtime read permission
 * whose name depends on the Android version. The first load runs on the first resume after the
 * view is created, not in onCreateView. Later loads come from pull-to-refresh or a granted
 * permission result. A load either requests the permission and returns, or queries the provider
 * and hands the rows to showVideos. showVideos is the single place that hides the loading panel,
 * toggles the failure panel and stops the refresh spinner.
 */
package com.norretro.caller.name.announcer.com.colorcall.callerscreen.video;

import android.Manifest;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.adapter.BackgroundAdapter;

import java.util.ArrayList;
import java.util.List;

import butterknife.Unbinder;

/**
 * Picker tab of the video backgrounds: the device's videos from MediaStore. When they can't be
 * read (permission refused, no media provider) the no-network panel shows; a refresh asks again.
 */
public class VideoFragment extends Fragment {

    private static final int REQUEST_VIDEOS = 99;
    /**
     * Android 13 split storage reads by media type, so READ_MEDIA_VIDEO is asked there and
     * READ_EXTERNAL_STORAGE on earlier versions.
     */
    private static final String READ_VIDEOS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;

    RecyclerView rcvBgVideo;
    SwipeRefreshLayout swRefresh;
    LinearLayout layoutLoading;
    LinearLayout layoutNotNetwork;
    private Unbinder unbinder;
    /**
     * The first load waits for the tab to be shown, so the permission is asked only there.
     */
    private boolean loadStarted;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        unbinder = new VideoFragment_ViewBinding(this, view);
        rcvBgVideo.setLayoutManager(new LinearLayoutManager(getContext()));
        swRefresh.setOnRefreshListener(this::loadVideos);
        // Reset for each new view, so a recreated view loads again on its next resume.
        loadStarted = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loadStarted) {
            loadStarted = true;
            loadVideos();
        }
    }

    private void loadVideos() {
        layoutLoading.setVisibility(View.VISIBLE);
        layoutNotNetwork.setVisibility(View.GONE);
        // Without the permission, the request is started and the loading panel stays up;
        // onRequestPermissionsResult finishes the load.
        if (ContextCompat.checkSelfPermission(requireContext(), READ_VIDEOS) != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions routes the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{READ_VIDEOS}, REQUEST_VIDEOS);
            return;
        }
        Cursor cursor = requireContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor is treated like a refused permission.
        if (cursor == null) {
            showVideos(null, null);
            return;
        }
        List<Uri> uris = new ArrayList<>();
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Column 0 is _ID and column 1 is DISPLAY_NAME, in the projection's order. Appending
            // the ID to the collection URI gives one content URI per video, e.g. id 42 gives the
            // collection URI ending in /42.
            uris.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            names.add(cursor.getString(1));
        }
        cursor.close();
        // An empty result still gets an adapter with no rows, and it hides the failure panel.
        showVideos(uris, names);
    }

    /**
     * Null lists mean the videos could not be read.
     */
    private void showVideos(List<Uri> uris, List<String> names) {
        layoutLoading.setVisibility(View.GONE);
        layoutNotNetwork.setVisibility(uris == null ? View.VISIBLE : View.GONE);
        if (uris != null) {
            rcvBgVideo.setAdapter(new BackgroundAdapter(uris, names, true));
        }
        swRefresh.setRefreshing(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_VIDEOS) {
            return;
        }
        // An empty result array, which arrives when the request is cancelled, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            showVideos(null, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
