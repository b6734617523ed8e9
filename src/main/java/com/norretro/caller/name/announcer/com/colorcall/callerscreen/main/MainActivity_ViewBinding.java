/*
 * Finds five views of the main activity by resource id and assigns them to its fields, searching
 * either a given root view or the window's decor view. unbind nulls the same fields and rejects a
 * second call.
 */
package com.norretro.caller.name.announcer.com.colorcall.callerscreen.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norretro.caller.name.announcer.R;
import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Uses the window's decor view as the root, so the content view must already be set or the
   * required lookups fail.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.pageBgColor = Utils.findRequiredViewAsType(source, R.id.pageBgColor, "field 'pageBgColor'", ViewPager.class);
    target.layoutAds = Utils.findRequiredViewAsType(source, R.id.layout_ads, "field 'layoutAds'", FrameLayout.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btnMenu, "field 'btnMenu'", ImageView.class);
    target.layout_head = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'layout_head'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Reading this.target and then nulling it makes a repeated unbind throw instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_layout = null;
    target.pageBgColor = null;
    target.layoutAds = null;
    target.btnMenu = null;
    target.layout_head = null;
  }
}
