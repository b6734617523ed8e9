/*
 * Screen with one button that opens this app's store listing. It tries the market: URI first,
 * falls back to the Play Store web page when starting that throws, and ignores a failure of both.
 */
package com.norretro.caller.name.announcer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.norretro.caller.name.announcer.R;

public class UpdateActivity extends AppCompatActivity {

    Button update_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);


        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object


        update_btn = findViewById(R.id.update_btn);
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (Exception e) {
                    // Any exception from the first start leads here, which includes
                    // ActivityNotFoundException when no installed app handles market: links.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    } catch (Exception ee) {

                    }

                }


            }
        });
    }
}
