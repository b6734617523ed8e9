/*
 * Wires four views of a VideoFragment from its inflated layout: the constructor finds each by id
 * in the source view and stores it in the fragment's field, and unbind later nulls those fields,
 * once only.
 */
package com.norretro.caller.name.announcer.com.colorcall.callerscreen.video;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretro.caller.name.announcer.R;

public class VideoFragment_ViewBinding implements Unbinder {
    private VideoFragment target;

    public VideoFragment_ViewBinding(VideoFragment target, View source) {
        this.target = target;

        // Required lookups throw if the id is missing from source or the view has another class;
        // the quoted text names the field in that error.
        target.rcvBgVideo = Utils.findRequiredViewAsType(source, R.id.rcvBgVideo, "field 'rcvBgVideo'", RecyclerView.class);
        target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layoutLoading, "field 'layoutLoading'", LinearLayout.class);
        target.layoutNotNetwork = Utils.findRequiredViewAsType(source, R.id.layoutNotNetwork, "field 'layoutNotNetwork'", LinearLayout.class);
        target.swRefresh = Utils.findRequiredViewAsType(source, R.id.sw_refesh, "field 'swRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        VideoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any second unbind call hit the exception above.
        this.target = null;

        target.rcvBgVideo = null;
        target.layoutLoading = null;
        target.layoutNotNetwork = null;
        target.swRefresh = null;
    }
}
