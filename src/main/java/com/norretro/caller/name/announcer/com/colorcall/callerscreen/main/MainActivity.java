/*
 * Hosts the background picker: a two-page ViewPager whose pages are the image and video fragments.
 * The pages are titled from string resources and mirrored by the tab strip. The pager adapter
 * creates each fragment on demand, and with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible
 * page reaches onResume, which delays the video tab's first load until that tab is shown. A banner
 * is loaded into the ad frame, and the menu button opens SettingsActivity.
 */
package com.norretro.caller.name.announcer.com.colorcall.callerscreen.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.activities.SettingsActivity;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.image.ImagesFragment;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.video.VideoFragment;
import com.norretro.caller.name.announcer.utils.GoogleAds;

import butterknife.Unbinder;

/**
 * Caller-theme picker: an image tab and a video tab of call-screen backgrounds. The menu button
 * opens the settings, where the caller theme is switched on.
 */
public class MainActivity extends AppCompatActivity {

    TabLayout tab_layout;
    ViewPager pageBgColor;
    FrameLayout layoutAds;
    ImageView btnMenu;
    RelativeLayout layout_head;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_color_call);
        // Binds the view fields used below; onDestroy releases them.
        unbinder = new MainActivity_ViewBinding(this);

        pageBgColor.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields the video tab, matching the count of 2.
                return position == 0 ? new ImagesFragment() : new VideoFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.cc_tab_images : R.string.cc_tab_videos);
            }
        });
        // Tabs are built from the adapter's titles and follow page swipes in both directions.
        tab_layout.setupWithViewPager(pageBgColor);
        GoogleAds.loadBanner(this, layoutAds);
        btnMenu.setOnClickListener(view -> startActivity(new Intent(this, SettingsActivity.class)));
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
