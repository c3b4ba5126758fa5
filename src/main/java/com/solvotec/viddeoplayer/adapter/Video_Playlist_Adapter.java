/*
 * Lists playlist entries with a Glide thumbnail, name and duration, and jumps the shared ExoPlayer
 * to the tapped entry. A row's position is used as the player's window index, so the list order
 * has to match the player's playlist order.
 */
package com.solvotec.viddeoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.model.VideoItem;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.List;

public class Video_Playlist_Adapter extends RecyclerView.Adapter<Video_Playlist_Adapter.holder> {
    //variables
    private final List<VideoItem> list;
    private final Context ctx;
    /**
     * Supplied by the caller and shared with it. This adapter only calls seekTo on it.
     */
    public final SimpleExoPlayer player;

    public Video_Playlist_Adapter(Context context, List<VideoItem> list, SimpleExoPlayer player) {
        ctx = context;
        this.list = list;
        this.player =player;
    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        View view = layoutInflater.inflate(R.layout.video_playlist_card, parent, false);
        return new holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final holder holder, int position) {

        // Kept so the click listener set in the constructor knows which row was tapped.
        holder.position = position;

        Glide
                .with(ctx)
                .load(list.get(position).getDATA())
                .into(holder.thumb);

        holder.name.setText(list.get(position).getDISPLAY_NAME());
        holder.duration.setText(list.get(position).getDURATION());
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    //view holder
    class holder extends RecyclerView.ViewHolder {
        int position;
        final ImageView thumb;
        final TextView name, duration;

        holder(@NonNull View itemView) {
            super(itemView);

            thumb = itemView.findViewById(R.id.thumb);
            name = itemView.findViewById(R.id.name);
            duration = itemView.findViewById(R.id.duration);

            itemView.setOnClickListener(view -> {

                // seekTo(windowIndex, positionMs) starts the given playlist item from 0 ms. For
                // example, tapping the third row jumps to window 2.
                player.seekTo(position,0);

            });

        }

    }
}
