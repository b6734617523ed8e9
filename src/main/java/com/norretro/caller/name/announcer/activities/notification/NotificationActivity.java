/*
 * Screen where the user picks which apps' notifications to handle. onCreate sets up the toolbar
 * and list and starts getAppsList. That task builds the adapter in the background and attaches it
 * on the main thread, then hides the progress bar and shows the select-all checkbox. Toggling
 * select-all calls adapter.selectAll and saves the box state under
 * "notification_select_all_switch".
 */
package com.norretro.caller.name.announcer.activities.notification;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.utils.AppPreferences;

import java.lang.ref.WeakReference;

public class NotificationActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * Assigned by getAppsList.doInBackground and attached to recyclerView in onPostExecute.
     */
    public AppsAdapter adapter;
    public CheckBox checkBox;
    Toolbar toolbar;
    private AppPreferences appPreferences;

    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        appPreferences = AppPreferences.appPreferencesWithContext(this);
        recyclerView = findViewById(R.id.recycler_notification_apps);
        LinearLayoutManager layoutManager = new LinearLayoutManager(NotificationActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.clearOnScrollListeners();
        // Started before checkBox is looked up. This works because onPostExecute runs on the main
        // thread, which cannot run it until onCreate has returned and checkBox is assigned.
        new getAppsList(this).execute();

        checkBox = findViewById(R.id.checkbox_select_all);
        // Restored before the listener is attached, so setting the saved state does not trigger
        // selectAll.
        checkBox.setChecked(appPreferences.getBoolean("notification_select_all_switch"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onChange(buttonView, isChecked);
            }
        });

    }

    public void onChange(CompoundButton buttonView, boolean isChecked) {
        adapter.selectAll(isChecked);
        appPreferences.putBoolean("notification_select_all_switch", isChecked);
    }


    /**
     * Holds the activity weakly so a running task does not keep a closed screen in memory. Both
     * callbacks return early when it has been collected.
     */
    public static class getAppsList extends AsyncTask<Void, Void, Void> {
        private WeakReference<NotificationActivity> weakReference;

        getAppsList(NotificationActivity ctx) {
            weakReference = new WeakReference<>(ctx);
        }

        @Override
        public Void doInBackground(Void... voids) {
            NotificationActivity activity = weakReference.get();
            if (activity == null) {
                return null;
            }
            AppsManager appsManager = new AppsManager(activity);
            // loadApps queries the package manager and loads icons off the main thread. Only the
            // field is set here, and the view is touched later in onPostExecute.
            activity.adapter = new AppsAdapter(activity, appsManager.loadApps());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            NotificationActivity activity = weakReference.get();
            if (activity != null) {
                activity.recyclerView.setAdapter(activity.adapter);
                ProgressBar progressBar = activity.findViewById(R.id.progress_load_app);
                progressBar.setVisibility(View.GONE);
                // The select-all box is made visible only once the adapter is attached.
                activity.checkBox.setVisibility(View.VISIBLE);
            }
        }
    }
}
