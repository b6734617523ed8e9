/*
 * Static screen for the caller ID feature. It sets the layout, enables the toolbar's up arrow
 * (which onSupportNavigateUp routes to back navigation), and shows the feature description in the
 * toolbar's own title view.
 */
package com.norretro.caller.name.announcer.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norretro.caller.name.announcer.R;

public class CallerIDActivity extends AppCompatActivity {
    TextView tv_toolBarTitle;
    Toolbar toolbar;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller_id);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The action bar title is cleared so that only toolBarTitle shows text.
        getSupportActionBar().setTitle("");
        toolbar = findViewById(R.id.toolBar);
        tv_toolBarTitle = toolbar.findViewById(R.id.toolBarTitle);
        tv_toolBarTitle.setText(getString(R.string.call_desc_caller_id));
    }
}
