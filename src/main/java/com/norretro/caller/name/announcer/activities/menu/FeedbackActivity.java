/*
 * Feedback screen with three actions: report an issue, give a suggestion and contact, each sent as
 * an email through Utils, plus a rate-app link. onCreate builds a device-information block once
 * from Build.BRAND and the Screen helper. Only the issue report sends that block as the email
 * body, while the suggestion and contact actions send an empty body.
 */
package com.norretro.caller.name.announcer.activities.menu;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.mobileInformation.Screen;
import com.norretro.caller.name.announcer.utils.Utils;

public class FeedbackActivity extends AppCompatActivity {

    TextView tv_report_issue, tv_give_suggestion, tv_rate_us;
    Button btn_contact_us;

    /**
     * Supplies the model and Android version strings for the device-information block.
     */
    Screen mScreen;

    /**
     * Built once in onCreate. The report listener reads it at click time.
     */
    StringBuilder sb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        tv_report_issue = findViewById(R.id.tv_report_issue);
        tv_give_suggestion = findViewById(R.id.tv_give_suggestion);
        tv_rate_us = findViewById(R.id.tv_rate_us);
        btn_contact_us = findViewById(R.id.btn_contact_us);



        //device information
        mScreen = new Screen(this);
        // The three leading line breaks leave empty lines above the block for the user's own text.
        sb = new StringBuilder();
        sb.append(System.lineSeparator());
        sb.append(System.lineSeparator());
        sb.append(System.lineSeparator());
        sb.append("-----------------------------");
        sb.append(System.lineSeparator());
        sb.append("Do not delete the following information. it will help us to locate the problem.");
        sb.append(System.lineSeparator());
        sb.append("-----------------------------");
        sb.append(System.lineSeparator());
        sb.append("MANUFACTURER - "+ Build.BRAND);
        sb.append(System.lineSeparator());
        // The appended "\n" and the following line separator together leave a blank line between
        // entries.
        sb.append("Model - "+ mScreen.deviceModel() + "\n");
        sb.append(System.lineSeparator());
        sb.append("Android & App Version - " + mScreen.androidVersion() + "\n");
        sb.append(System.lineSeparator());
        sb.append("-----------------------------\n");
        sb.append(System.lineSeparator());
        sb.append(System.lineSeparator());


        tv_report_issue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder is converted to text on each click, so every report carries the full
                // block.
                Utils.sendEmail(FeedbackActivity.this, getString(R.string.app_name), String.valueOf(sb));
            }
        });

        tv_give_suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendEmail(FeedbackActivity.this, getString(R.string.app_name), "");
            }
        });

        tv_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole rating flow is delegated to Utils.rateApp.
                Utils.rateApp(FeedbackActivity.this);
            }
        });

        // Does the same as the suggestion action: an email with the app name and an empty body.
        btn_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendEmail(FeedbackActivity.this, getString(R.string.app_name), "");
            }
        });
    }

}
