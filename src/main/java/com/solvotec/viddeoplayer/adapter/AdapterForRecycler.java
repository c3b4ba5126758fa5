/*
 * Binds a caller-supplied list of Datas entries to rows inflated from video_listitemback, showing
 * each entry's icon through Glide and its name in small text. Row views are cached in
 * Video_AD_ViewHolder. The row count follows the size of the list passed in.
 */
package com.solvotec.viddeoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.util.Datas;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterForRecycler extends RecyclerView.Adapter<Video_AD_ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads that
     * list directly and its size sets the row count.
     */
    ArrayList<Datas> data = new ArrayList<>();
    Context context;

    public AdapterForRecycler(Context context, ArrayList<Datas> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public Video_AD_ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the row's root layout params apply.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_listitemback, parent, false);
        return new Video_AD_ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(Video_AD_ViewHolder viewHolder, int position) {

        Datas appinfo = data.get(position);

        // Glide loads the icon asynchronously into the cached image view. A recycled row's image
        // view is reused for the new entry's icon.
        Glide.with(context).load(appinfo.getApp_icon()).into(viewHolder.aicon);

        viewHolder.Txtname.setText(appinfo.getApp_name());

        viewHolder.Txtname.setTextSize(12);
        // Selecting the TextView lets a long name scroll as a marquee when the layout sets marquee
        // ellipsizing.
        viewHolder.Txtname.setSelected(true);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
