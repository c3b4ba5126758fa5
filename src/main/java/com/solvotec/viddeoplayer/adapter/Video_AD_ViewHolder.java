/*
 * Caches the views of one advertising-list row, looked up by id once when the holder is created,
 * so binding does not search the row again. AdapterForRecycler uses only aicon and Txtname.
 * RelList and ll_adl are looked up but not set there.
 */
package com.solvotec.viddeoplayer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvotec.viddeoplayer.R;

public class Video_AD_ViewHolder extends RecyclerView.ViewHolder {

    public ImageView aicon;
    public TextView Txtname;
    public RelativeLayout RelList;

    public LinearLayout ll_adl;

    public Video_AD_ViewHolder(View itemView) {
        super(itemView);

        aicon = itemView.findViewById(R.id.appicon);
        Txtname = itemView.findViewById(R.id.appname);
        RelList = itemView.findViewById(R.id.rel_cardList);

        ll_adl = itemView.findViewById(R.id.ll_adl);
    }
}
