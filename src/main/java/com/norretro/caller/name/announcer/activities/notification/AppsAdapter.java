/*
 * Shows the launchable apps as checkbox rows and keeps the store returned by SelectedApps.init in
 * step with each checkbox. A row tap is forwarded to its checkbox, so every change, whether from
 * the row or the box, goes through onChange. onChange updates both the AppInfo flag and the store.
 * selectAll does the same for every item, then rebinds all rows.
 */
package com.norretro.caller.name.announcer.activities.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.utils.SelectedApps;

import java.util.ArrayList;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MyViewHolder> {
    /**
     * Obtained once in the constructor and reused for every write, so per-row changes and
     * selectAll go through the same store instance.
     */
    private final SelectedApps selectedApps;
    private ArrayList<AppInfo> appInfoArrayList;
    private Context context;

    public AppsAdapter(Context ctx, ArrayList<AppInfo> appList) {
        this.appInfoArrayList = appList;
        this.context = ctx;
        this.selectedApps = SelectedApps.init(context);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_notification_apps_list, parent, false);
        // The second argument is never read by the holder's constructor, so passing null has no
        // effect.
        return new MyViewHolder(itemView, null);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        AppInfo appInfoModel = appInfoArrayList.get(position);
        holder.imageView.setImageDrawable(appInfoModel.getIcon());
        holder.textView.setText(appInfoModel.getAppName());
        holder.checkBox.setChecked(appInfoModel.getIsSelected());
        // performClick toggles the checkbox and fires its checked listener, so tapping anywhere on
        // the row takes the same onChange path as tapping the box itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.checkBox.performClick();
            }
        });

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onChange(holder, buttonView, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return appInfoArrayList.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public CheckBox checkBox;

        MyViewHolder(View itemView, View extraView) {
            super(itemView);
            textView = itemView.findViewById(R.id.app_name);
            imageView = itemView.findViewById(R.id.app_icon);
            checkBox = itemView.findViewById(R.id.app_checkbox);
        }
    }

    /**
     * Reads the position at event time rather than the bind-time position, so the change lands on
     * the item the recycled holder shows now. A checked app is stored with putBoolean(pkg, true),
     * while unchecking removes the key instead of storing false.
     */
    public void onChange(MyViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        AppInfo apps = appInfoArrayList.get(holder.getAdapterPosition());
        apps.setIsSelected(isChecked);
        String app = apps.getPackageName();
        if (isChecked) {
            selectedApps.putBoolean(app, true);
        } else {
            selectedApps.removeBoolean(app);
        }
    }

    public void selectAll(boolean isChecked) {
        // startBatch is called once before the loop and apply once after it, rather than once per
        // item, so a list of 80 apps gives 80 puts or removals inside a single batch.
        selectedApps.startBatch();
        for (int i = 0; i < getItemCount(); i++) {
            AppInfo apps = appInfoArrayList.get(i);
            String app = apps.getPackageName();
            apps.setIsSelected(isChecked);
            if (isChecked) {
                selectedApps.putBoolean(app, true);
            } else {
                selectedApps.removeBoolean(app);
            }
        }
        selectedApps.apply();
        // Every row is rebound so each checkbox reflects its new flag.
        this.notifyDataSetChanged();
    }
}
