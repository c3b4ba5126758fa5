/*
 * Shows one color card for each entry of colors and marks with a check the card whose position
 * equals the theme index stored by PreferenceUtil. Tapping a card saves its position as the theme
 * and recreates the activity. The stored value is an index into colors, so changing the array
 * order changes which color a saved index means.
 */
package com.solvotec.viddeoplayer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.util.PreferenceUtil;

public class Video_Color_Adapter extends RecyclerView.Adapter<Video_Color_Adapter.holder> {

    /**
     * Color ints, one per card. A card's index is the value saved as the theme.
     */
    private final int[] colors;
    public final Activity ctx;

    public Video_Color_Adapter(Activity context, int[] colors) {
        ctx = context;
        this.colors = colors;
    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        View view = layoutInflater.inflate(R.layout.video_color_card, parent, false);
        return new holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull holder holder, int position) {
        holder.position = position;
        holder.color.setCardBackgroundColor(colors[position]);
        // For example, a stored theme of 2 shows the check on the third card and hides it on the
        // others.
        if (PreferenceUtil.getInstance(ctx).getTheme() == position) {
            holder.check.setVisibility(View.VISIBLE);
        } else
            holder.check.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }


    class holder extends RecyclerView.ViewHolder {
        int position;
        public CardView color;
        final ImageView check;

        holder(@NonNull View itemView) {
            super(itemView);

            color = itemView.findViewById(R.id.color);
            check = itemView.findViewById(R.id.checked);

            itemView.setOnClickListener(view -> {
                // The position comes from the last bind of this holder.
                PreferenceUtil.getInstance(ctx).setTheme(position);
                notifyDataSetChanged();
                // recreate() rebuilds the activity. The rebind just before it moves the check in
                // the current instance.
                ctx.recreate();
            });
        }
    }
}
