/*
 * FAQ screen where tapping any of five question rows shows or hides the answer text under it. A
 * contact button opens an email addressed by Utils with the app name as the subject argument and
 * an empty body. Each row has its own listener that touches only its own answer view, so the
 * answers open and close independently.
 */
package com.norretro.caller.name.announcer.activities.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.utils.Utils;

public class FAQsActivity extends AppCompatActivity {

    /**
     * Question rows and answer views are paired by their number. Each listener below toggles only
     * the answer with the same number as its row.
     */
    LinearLayout ll_que_1, ll_que_2, ll_que_3, ll_que_4, ll_que_5;
    TextView tv_ans_1, tv_ans_2, tv_ans_3, tv_ans_4, tv_ans_5;
    Button help_contact_us;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);


        ll_que_1 = findViewById(R.id.ll_que_1);
        ll_que_2 = findViewById(R.id.ll_que_2);
        ll_que_3 = findViewById(R.id.ll_que_3);
        ll_que_4 = findViewById(R.id.ll_que_4);
        ll_que_5 = findViewById(R.id.ll_que_5);


        tv_ans_1 = findViewById(R.id.tv_ans_1);
        tv_ans_2 = findViewById(R.id.tv_ans_2);
        tv_ans_3 = findViewById(R.id.tv_ans_3);
        tv_ans_4 = findViewById(R.id.tv_ans_4);
        tv_ans_5 = findViewById(R.id.tv_ans_5);


        help_contact_us = findViewById(R.id.help_contact_us);

        // Only VISIBLE counts as open. An answer that is GONE or INVISIBLE becomes VISIBLE on the
        // next tap, and a visible one becomes GONE, which frees its layout space.
        ll_que_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_ans_1.getVisibility() == View.VISIBLE){
                    tv_ans_1.setVisibility(View.GONE);
                }else {
                    tv_ans_1.setVisibility(View.VISIBLE);

                }
            }
        });


        // Same toggle as the first question, applied to the second answer.
        ll_que_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_ans_2.getVisibility() == View.VISIBLE){
                    tv_ans_2.setVisibility(View.GONE);

                }else {
                    tv_ans_2.setVisibility(View.VISIBLE);

                }
            }
        });


        // Same toggle, applied to the third answer.
        ll_que_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_ans_3.getVisibility() == View.VISIBLE){
                    tv_ans_3.setVisibility(View.GONE);

                }else {
                    tv_ans_3.setVisibility(View.VISIBLE);

                }
            }
        });


        // Same toggle, applied to the fourth answer.
        ll_que_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_ans_4.getVisibility() == View.VISIBLE){
                    tv_ans_4.setVisibility(View.GONE);

                }else {
                    tv_ans_4.setVisibility(View.VISIBLE);

                }
            }
        });


        // Same toggle, applied to the fifth answer.
        ll_que_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_ans_5.getVisibility() == View.VISIBLE){
                    tv_ans_5.setVisibility(View.GONE);

                }else {
                    tv_ans_5.setVisibility(View.VISIBLE);

                }
            }
        });


        // Passes an empty body, so the email starts with no device details, unlike the issue
        // report on the feedback screen.
        help_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendEmail(FAQsActivity.this, getString(R.string.app_name), "");
            }
        });
    }

}
