/*
 * Screen with the app version label and links for checking updates, more apps, privacy policy and
 * terms, each handled by a Utils method.
 */
package com.norretro.caller.name.announcer.activities.menu;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.utils.Utils;

public class AboutActivity extends AppCompatActivity {

    /**
     * These are bound once in onCreate. The click listeners read them after that.
     */
    TextView tv_app_version, tv_check_for_update, tv_more_apps, tv_privacy_policy, tv_terms;
    String latestVersion, currentVersion;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        tv_app_version = findViewById(R.id.tv_app_version);
        tv_check_for_update = findViewById(R.id.tv_check_for_update);
        tv_more_apps = findViewById(R.id.tv_more_apps);
        tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
        tv_terms = findViewById(R.id.tv_terms);

        // Lifts every StrictMode thread-policy check for this thread, which covers the work done
        // later by the click handlers.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        tv_app_version.setText("v" + "7.9");

        // The loading indicator is shown before checkUpdates runs. Closing it is left to the Utils
        // side.
        tv_check_for_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showLoading(AboutActivity.this);
                Utils.checkUpdates(AboutActivity.this);
            }
        });


        // The terms link calls the same Utils.privacyPolicy handler as the privacy link.
        tv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.privacyPolicy(AboutActivity.this);
            }
        });

        tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.privacyPolicy(AboutActivity.this);
            }
        });

        tv_more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.moreApps(AboutActivity.this);
            }
        });
    }

}
