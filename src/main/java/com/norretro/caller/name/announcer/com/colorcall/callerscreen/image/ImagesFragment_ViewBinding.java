/*
 * Looks up four views in a fragment's view hierarchy by resource id and assigns them to the
 * fragment's fields; unbind later sets those fields back to null. The constructor must run before
 * the fragment reads the fields, and unbind may run only once.
 */
package com.norretro.caller.name.announcer.com.colorcall.callerscreen.image;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretro.caller.name.announcer.R;

public class ImagesFragment_ViewBinding implements Unbinder {
  private ImagesFragment target;

  public ImagesFragment_ViewBinding(ImagesFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all four views.
    target.rcvBgImages = Utils.findRequiredViewAsType(source, R.id.rcvBgImages, "field 'rcvBgImages'", RecyclerView.class);
    target.swRefresh = Utils.findRequiredViewAsType(source, R.id.sw_refesh, "field 'swRefresh'", SwipeRefreshLayout.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layoutLoading, "field 'layoutLoading'", LinearLayout.class);
    target.layoutNotNetwork = Utils.findRequiredViewAsType(source, R.id.layoutNotNetwork, "field 'layoutNotNetwork'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ImagesFragment target = this.target;
    // A second call finds target already null and throws, so the fields are cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvBgImages = null;
    target.swRefresh = null;
    target.layoutLoading = null;
    target.layoutNotNetwork = null;
  }
}
