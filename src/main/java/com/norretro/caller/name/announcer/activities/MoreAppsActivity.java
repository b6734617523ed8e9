/*
 * Shows a three-column grid of app entries read once from the "myAds" node of Firebase Realtime
 * Database. The grid and its adapter are set up first over myAppsModelList. The fetch runs only
 * with a network connection, and otherwise Utils.internetError is called. The single-value
 * listener rebuilds the list from the snapshot and notifies the adapter, while a loading indicator
 * covers the fetch.
 */
package com.norretro.caller.name.announcer.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.exit.MyAppsModel;
import com.norretro.caller.name.announcer.exit.MyHotAppsAdapter;
import com.norretro.caller.name.announcer.utils.AppUtility;
import com.norretro.caller.name.announcer.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Filled by the Firebase callback and passed to the adapter in setUpGridRecyclerView.
     */
    List<MyAppsModel> myAppsModelList = new ArrayList<>();
    MyHotAppsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        recyclerView = findViewById(R.id.recycler_View);
        // Must run before the fetch, because the callback notifies adapter.
        setUpGridRecyclerView();
        if (AppUtility.isConnected(this)) {
            fetchDataFromFirebase();
        } else {
            Utils.internetError(this);
        }
    }

    private void fetchDataFromFirebase() {
        Utils.showLoading(this);
        FirebaseDatabase.getInstance().getReference().child("myAds")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Loading is dismissed in both callbacks, so the indicator is taken down
                        // after success or cancellation.
                        Utils.dismissLoading();
                        if (snapshot.exists()) {
                            // Cleared first so a refetch replaces entries instead of appending
                            // duplicates; a missing node skips this and leaves the list unchanged.
                            myAppsModelList.clear();
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                // A child missing any of these fields yields null for that field
                                // rather than being skipped.
                                String appName = dataSnapshot.child("appName").getValue(String.class);
                                String appImage = dataSnapshot.child("appImage").getValue(String.class);
                                String appLink = dataSnapshot.child("appLink").getValue(String.class);
                                String isAd = dataSnapshot.child("isAd").getValue(String.class);
                                myAppsModelList.add(new MyAppsModel(appImage, appLink, appName, isAd));
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Utils.dismissLoading();
                    }
                });
    }

    private void setUpGridRecyclerView() {
        adapter = new MyHotAppsAdapter(this, myAppsModelList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }
}
