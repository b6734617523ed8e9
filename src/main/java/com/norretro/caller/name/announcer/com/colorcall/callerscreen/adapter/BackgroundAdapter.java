/*
 * Adapts two parallel lists, URIs and display names, into a RecyclerView of backgrounds. Binding
 * picks the thumbnail by the single video flag given at construction. Each row's click listener
 * captures that row's URI and writes it, with the flag, through HawkHelper, where CallActivity
 * reads it back. The flag covers every item of one adapter, so image and video backgrounds come
 * from separate adapters.
 */
package com.norretro.caller.name.announcer.com.colorcall.callerscreen.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.com.colorcall.callerscreen.utils.HawkHelper;

import java.util.List;

/**
 * The backgrounds of one picker tab. Images show themselves; videos show a play sign and their
 * name. A tap stores the item as the call-screen background.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.Holder> {

    /**
     * Parallel to names: position i shows uris.get(i) with label names.get(i). The item count
     * comes from uris alone, so names must be at least as long.
     */
    private final List<Uri> uris;
    private final List<String> names;
    private final boolean video;

    public BackgroundAdapter(List<Uri> uris, List<String> names, boolean video) {
        this.uris = uris;
        this.names = names;
        this.video = video;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_item_background, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Uri uri = uris.get(position);
        if (video) {
            holder.image.setImageResource(android.R.drawable.ic_media_play);
        } else {
            holder.image.setImageURI(uri);
        }
        holder.name.setText(names.get(position));
        holder.itemView.setOnClickListener(view -> {
            // Stores the URI as text together with the flag, so the call screen knows whether to
            // play it or draw it.
            HawkHelper.setBackground(uri.toString(), video);
            Toast.makeText(view.getContext(), R.string.cc_background_applied, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.cc_item_image);
            name = view.findViewById(R.id.cc_item_name);
        }
    }
}
