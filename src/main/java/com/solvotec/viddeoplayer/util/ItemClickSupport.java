/*
 * Attaches one shared click listener to each row view as the RecyclerView attaches it. On a click
 * it looks up that row's holder and reports its adapter position to whichever listener is set at
 * that moment.
 */
package com.solvotec.viddeoplayer.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes a tap on a row of a RecyclerView to its listener, with the row's adapter position.
 */
public class ItemClickSupport {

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
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row's place
                // waits on a pending adapter update.
                mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Set on every attach, so rows created or recycled later get it too; any click
            // listener the row view had before is replaced.
            view.setOnClickListener(mOnClickListener);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Takes over the list's tag, replacing any earlier tag value.
        mRecyclerView.setTag(this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    /**
     * The helper is kept in the list's tag, so calling this again returns the same one.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        Object tag = view.getTag();
        return tag instanceof ItemClickSupport ? (ItemClickSupport) tag : new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        // A null listener leaves taps ignored; returning this lets calls chain.
        mOnItemClickListener = listener;
        return this;
    }
}
