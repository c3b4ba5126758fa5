package com.solvotec.viddeoplayer.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes a tap on a row of a RecyclerView to its listener, with the row's adapter position.
 */
public class Iteam_Click_Service {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            view.setOnClickListener(mOnClickListener);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private Iteam_Click_Service(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setTag(this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    /**
     * The helper is kept in the list's tag, so calling this again returns the same one.
     */
    public static Iteam_Click_Service addTo(RecyclerView view) {
        Object tag = view.getTag();
        return tag instanceof Iteam_Click_Service ? (Iteam_Click_Service) tag : new Iteam_Click_Service(view);
    }

    public Iteam_Click_Service setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }
}
