package com.calldorado.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the caller-ID SDK's settings screen: a plain screen with its title, so that the
 * app's "caller info" row has a screen to open.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("Caller ID settings");
        setContentView(title);
    }
}
