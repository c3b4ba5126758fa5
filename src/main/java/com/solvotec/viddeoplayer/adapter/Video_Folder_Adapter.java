/*
 * Binds Video_Folder names into rows inflated from one of two layouts, chosen once when the
 * adapter is built, and reports taps through an optional listener as the row's bound position. The
 * constructor stores the list in the static folderList, so every instance shares it and the most
 * recently constructed adapter decides what getItemCount and onBindViewHolder read.
 */
package com.solvotec.viddeoplayer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.model.Video_Folder;

import java.util.List;

/**
 * Shows folders as rows or as two-column tiles. The list last handed to it stays in folderList,
 * which the folder screen indexes on a click.
 */
public class Video_Folder_Adapter extends RecyclerView.Adapter<Video_Folder_Adapter.holder> {

    public static List<Video_Folder> folderList;
    private final Activity ctx;
    private final int width;
    /**
     * Fixed per adapter: onCreateViewHolder reads it for each new row, so switching between rows
     * and tiles needs a new adapter.
     */
    private final boolean list;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public Video_Folder_Adapter(Activity context, List<Video_Folder> list, int width, boolean view) {
        ctx = context;
        // Replaces the shared list for all instances; the caller's list object itself is kept, so
        // later changes to it show up here.
        folderList = list;
        this.width = width;
        this.list = view;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        View view;
        if (list) {
            view = layoutInflater.inflate(R.layout.video_folder_list, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.video_folder_tile, parent, false);
            ImageView imageView = view.findViewById(R.id.thumb);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // As in Video_Adapter, the tile's icon is half the given width tall.
            params.height = width / 2;
            imageView.setLayoutParams(params);
        }
        return new holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull holder holder, int position) {
        // Clicks report this stored value, the position at the last bind, rather than a live
        // adapter position.
        holder.position = position;
        holder.name.setText(folderList.get(position).bucket);
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    class holder extends RecyclerView.ViewHolder {
        int position;
        final TextView name;

        holder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(view -> {
                // With no listener set, a tap does nothing.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
        }
    }
}
