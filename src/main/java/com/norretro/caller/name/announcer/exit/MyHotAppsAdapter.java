/*
 * Feeds a list of app entries into a RecyclerView, one item_hot_apps row per entry. Each row shows
 * the entry's logo loaded by Picasso from its image value, its name, and an ad label when the
 * entry is flagged. Tapping the row opens the entry's link with an ACTION_VIEW intent.
 */
package com.norretro.caller.name.announcer.exit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.utils.AppUtility;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyHotAppsAdapter extends RecyclerView.Adapter<MyHotAppsAdapter.MyViewHolder> {

    Context context;
    List<MyAppsModel> myAppsModelsList;

    public MyHotAppsAdapter(Context context, List<MyAppsModel> myAppsModelsList) {
        this.context = context;
        this.myAppsModelsList = myAppsModelsList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_hot_apps, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final MyAppsModel myAppsModel = myAppsModelsList.get(position);

        Picasso.get().load(myAppsModel.getImage()).into(holder.imageView);
        holder.textView.setText(myAppsModel.getName());

        // The listener captures this position's model, and rebinding a recycled holder replaces
        // the listener, so a tap opens the link for the row currently shown.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myAppsModel.getLink())));
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed activity can handle the link; a toast is shown in
                    // place of the exception.
                    AppUtility.toastMessage(context, context.getString(R.string.no_app_found));
                }
            }
        });
        // The check is exact and case-sensitive, so only "yes" shows the label; a null flag throws
        // here.
        if (myAppsModel.getIsAd().equals("yes")) {
            holder.tv_ad.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so rows with and without the
            // label keep the same layout.
            holder.tv_ad.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return myAppsModelsList.size();
    }

    /**
     * Looks up the row's views once per inflated view, so binding does not search the hierarchy
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView, tv_ad;
        LinearLayout ll_main;

        private MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.appLogo);
            textView = itemView.findViewById(R.id.appName);
            tv_ad = itemView.findViewById(R.id.tv_ad);
            ll_main = itemView.findViewById(R.id.ll_main);
        }
    }
}
