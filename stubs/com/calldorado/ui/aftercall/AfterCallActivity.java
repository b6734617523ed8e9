package com.calldorado.ui.aftercall;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageButton;

import ad.AfterCallCardsPage;
import ad.EmailFeatureView;
import ad.MuteRingtoneView;
import ad.ResourcesWrapper;

import com.calldorado.android.R;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;

/**
 * Stand-in for the SDK's after-call screen: the card page under a row of tabs (mute ringtone,
 * e-mail), each tab shown when it should be. Its resources come through ResourcesWrapper, so its
 * layouts load through the SDK's resource loader.
 */
public class AfterCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cdo_aftercall);
        addTabs(findViewById(R.id.cdo_tabs));
        ((ViewGroup) findViewById(R.id.cdo_cards)).addView(new AfterCallCardsPage(this).getRootView());
    }

    /** Adds the call-screen tabs that should show now, shared with the in-call screen. */
    public static void addTabs(ViewGroup tabs) {
        Context context = tabs.getContext();
        for (CalldoradoFeatureView tab : new CalldoradoFeatureView[]{new MuteRingtoneView(context), new EmailFeatureView(context)}) {
            if (tab.shouldShow()) {
                ImageButton button = new ImageButton(context);
                button.setImageDrawable(tab.getIcon());
                button.setOnClickListener(v -> {
                    tab.onSelected();
                    button.setImageDrawable(tab.getIcon());
                });
                tabs.addView(button);
            }
        }
    }

    @Override
    public Resources getResources() {
        return ResourcesWrapper.wrap(super.getResources());
    }
}
