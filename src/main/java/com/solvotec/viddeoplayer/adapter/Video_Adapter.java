/*
 * Shows VideoItem entries as list rows or grid tiles, filters them by name through Filterable, and
 * offers a multi-select action mode to play or delete several videos. Two lists are kept: list is
 * the full set and filteredvideoList is what is shown. They start as the same object and differ
 * once a non-empty query is published. Each holder records its bound position, and its click,
 * long-click and popup handlers use it to index filteredvideoList and mSparseBoolMultiSelect. A
 * long click starts the action mode, clicks then toggle selection, and onDestroyActionMode clears
 * everything when the mode ends. The context must be an AppCompatActivity for the long click to
 * work.
 */
package com.solvotec.viddeoplayer.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.solvotec.viddeoplayer.R;
import com.solvotec.viddeoplayer.activity.Videoplayer_Activity;
import com.solvotec.viddeoplayer.model.VideoItem;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Video_Adapter extends RecyclerView.Adapter<Video_Adapter.holder> implements Filterable {
    //variables
    public final List<VideoItem> list;
    public final Context ctx;
    /**
     * The list on screen and the one every position indexes. It is the same object as list until
     * publishResults assigns a filtered copy.
     */
    public List<VideoItem> filteredvideoList;
    /**
     * Used only in tile mode to set the thumbnail height to half of it. For example, 1080 gives
     * 540, and 721 gives 360 by integer division.
     */
    private final int width;
    /**
     * true selects the list layout with size and date fields. false selects the tile layout, whose
     * holders leave those fields null.
     */
    public final Boolean view;
    /**
     * Keys are positions in filteredvideoList. Only true values are stored, because deselecting
     * deletes the key, so size() is the selection count.
     */
    public final SparseBooleanArray mSparseBoolMultiSelect = new SparseBooleanArray();
    /**
     * true while the action mode is active. Binding then shows checkboxes in place of the overflow
     * button, and a row click toggles selection instead of playing.
     */
    public boolean action = false;
    /**
     * Non-null only between the long click that starts the mode and onDestroyActionMode. The
     * long-click handler checks for null so a second mode is not started.
     */
    public ActionMode mActionMode;

    public Video_Adapter(Context context, List<VideoItem> list, int width, boolean view) {
        ctx = context;
        this.list = list;
        this.width = width;
        filteredvideoList = list;
        this.view = view;
    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        View view;
        // Reads the adapter's layout flag. The local variable below shadows it, so this.view is
        // needed here.
        if (this.view)
            view = layoutInflater.inflate(R.layout.video_list, parent, false);
        else {
            view = layoutInflater.inflate(R.layout.video_tile, parent, false);
            ImageView imageView = view.findViewById(R.id.thumb);

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = width / 2;
            imageView.setLayoutParams(params);
        }
        return new holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final holder holder, int position) {

        // Stored so the listeners set in the holder's constructor know which row they act on. Each
        // rebind after a move or removal updates it.
        holder.position = position;


        holder.name.setText(filteredvideoList.get(position).getDISPLAY_NAME());
        holder.duration.setText(filteredvideoList.get(position).getDURATION());
        // Only list rows have size and date views. Tile holders never look them up.
        if (view) {
            holder.size.setText(String.format("Size: %s", filteredvideoList.get(position).getSIZE()));
            holder.date.setText(String.format("Modified: %s", filteredvideoList.get(position).getDATE()));
        }

        Glide
                .with(ctx)
                .load(filteredvideoList.get(position).getDATA())
                .into(holder.thumb);

        // Both branches set both views because holders are recycled. Otherwise a row could keep
        // the state from the other mode.
        if (action) {
            holder.extra.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.extra.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        // SparseBooleanArray.get returns false for a missing key, so unselected positions fall to
        // the else branch. That branch clears any checked state left on a recycled holder.
        if (mSparseBoolMultiSelect.get(position)) {
            holder.itemView.setSelected(true);
            holder.checkBox.setChecked(true);
        } else {
            holder.itemView.setSelected(false);
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the shown list, so a search narrows the rows.
        return filteredvideoList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on a worker thread, so the result is only handed to publishResults. An
                // empty query gives the full list object. Otherwise a name matches when it
                // contains the query, ignoring case.
                List<VideoItem> result;
                if (charString.isEmpty()) {
                    result = list;
                } else {
                    List<VideoItem> filteredList = new ArrayList<>();
                    for (VideoItem row : list) {

                        // Both sides are lower-cased. For example, the query "CAT" matches
                        // "my_cat.mp4".
                        if (row.getDISPLAY_NAME().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, so replacing the shown list and rebinding every row
                // here is allowed.
                filteredvideoList = (List<VideoItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Removes the media-store record for each selected row, then drops those rows from both lists
     * and ends the action mode. It is called only from the action mode's delete confirmation, so
     * mActionMode is set.
     */
    public void deleteall() {
        for (int i = 0; i < mSparseBoolMultiSelect.size(); i++) {
            // keyAt(i) gives the i-th selected position in ascending order.
            File file = new File(filteredvideoList.get(mSparseBoolMultiSelect.keyAt(i)).getDATA());
            String[] selectionArgs = {file.getAbsolutePath()};
            ContentResolver contentResolver = ctx.getContentResolver();
            Uri contentUri = MediaStore.Files.getContentUri("external");
            // Matches the media-store row whose DATA column equals the file's absolute path in the
            // external Files collection.
            String selection = MediaStore.Files.FileColumns.DATA + "=?";
            contentResolver.delete(contentUri, selection, selectionArgs);
            if (file.exists()) {
                contentResolver.delete(contentUri, selection, selectionArgs);
            }
        }
        // Removing from the end keeps the lower indexes still to be checked valid. The row leaves
        // the full list too, so it stays gone when the search is cleared.
        for (int i = filteredvideoList.size() - 1; i > -1; i--) {
            // The selection is not changed during this loop, so each index still refers to the row
            // as it was before any removal. For example, with {1, 3} selected among 5 rows, index
            // 3 and then index 1 are removed, leaving the old rows 0, 2 and 4.
            if (mSparseBoolMultiSelect.get(i))
                list.remove(filteredvideoList.remove(i));
        }

        notifyDataSetChanged();
        // Finishing the mode calls onDestroyActionMode, which clears the selection and the action
        // flag.
        mActionMode.finish();
    }

    /**
     * Collects the selected items in ascending position order into a new list and opens the player
     * at index 0 of that list.
     */
    public void playall() {
        List<VideoItem> tempList = new ArrayList<>();
        for (int i = 0; i < mSparseBoolMultiSelect.size(); i++) {
            tempList.add(filteredvideoList.get(mSparseBoolMultiSelect.keyAt(i)));
        }
        Intent intent = new Intent(ctx, Videoplayer_Activity.class);
        // putExtra needs a Serializable, and the ArrayList built above is one.
        intent.putExtra("list", (Serializable) tempList);
        intent.putExtra("position", 0);
        ctx.startActivity(intent);
        mActionMode.finish();
    }

    //multi-select action mode
    public final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Returning true lets the mode start with the context_menu items.
            actionMode.getMenuInflater().inflate(R.menu.context_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

            int itemId = menuItem.getItemId();
            if (itemId == R.id.delete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Delete videos from device?");
                // The count in the message is the number of selected positions, for example "3
                // videos will be deleted permanently from device."
                builder.setMessage(mSparseBoolMultiSelect.size() + " videos will be deleted permanently from device.");
                // Deletion happens only on DELETE. CANCEL closes the dialog and leaves the mode
                // and the selection as they were.
                builder.setPositiveButton("DELETE", (dialog, id) -> deleteall());
                builder.setNegativeButton("CANCEL", (dialog, id) -> dialog.cancel());
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                return true;
            } else if (itemId == R.id.play) {
                playall();
                return true;
            } else
                return false;

        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Runs when finish() is called or when the user closes the bar. The full rebind hides
            // every checkbox and clears every checked state.
            action = false;
            mActionMode = null;
            mSparseBoolMultiSelect.clear();
            notifyDataSetChanged();

        }
    };


    //view holder
    class holder extends RecyclerView.ViewHolder {
        /**
         * Written by onBindViewHolder and read by the listeners when they fire, so they act on the
         * row's current position.
         */
        int position;
        final ImageView thumb, extra;
        final TextView name, duration;
        final CheckBox checkBox;
        TextView size, date;

        holder(@NonNull View itemView) {
            super(itemView);

            thumb = itemView.findViewById(R.id.thumb);
            extra = itemView.findViewById(R.id.extra);
            name = itemView.findViewById(R.id.name);
            duration = itemView.findViewById(R.id.duration);
            checkBox = itemView.findViewById(R.id.delete);
            // This is the adapter's list-or-tile flag. Only list rows have these views.
            if (view) {
                size = itemView.findViewById(R.id.size);
                date = itemView.findViewById(R.id.date);
            }

            // Outside action mode a click opens the player with the shown list, starting at this
            // row. Inside action mode it toggles this row's selection.
            itemView.setOnClickListener(view -> {

                if (!action) {
                    Intent intent = new Intent(ctx, Videoplayer_Activity.class);
                    intent.putExtra("list", (Serializable) filteredvideoList);
                    intent.putExtra("position", position);
                    ctx.startActivity(intent);
                } else {
                    if (mSparseBoolMultiSelect.get(position)) {
                        view.setSelected(false);
                        checkBox.setChecked(false);
                        mSparseBoolMultiSelect.delete(position);

                        // Deselecting the last item ends the mode. The rebind then hides the
                        // checkboxes, and returning early skips the title update.
                        if (mSparseBoolMultiSelect.size() == 0) {
                            mActionMode.finish();
                            notifyDataSetChanged();
                            return;
                        }

                    } else {
                        view.setSelected(true);
                        checkBox.setChecked(true);
                        mSparseBoolMultiSelect.put(position, true);

                    }
                    // The title shows the selection count, for example "2 selected".
                    mActionMode.setTitle(String.format("%d selected", mSparseBoolMultiSelect.size()));
                }
            });

            // The overflow button opens a popup with delete and share for this single row.
            extra.setOnClickListener(view -> {
                PopupMenu popupMenu = new PopupMenu(ctx, extra);
                popupMenu.getMenuInflater().inflate(R.menu.popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(item -> {

                    int itemId = item.getItemId();
                    if (itemId == R.id.delete) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle("Delete video from device?");
                        builder.setMessage("Video will be deleted permanently from device.");

                        // Add the buttons
                        builder.setPositiveButton("DELETE", (dialog, id) -> {
                            // The path is read from the shown list at the row's stored position
                            // when DELETE is pressed.
                            File file = new File(filteredvideoList.get(position).getDATA());

                            String[] selectionArgs = {file.getAbsolutePath()};
                            ContentResolver contentResolver = ctx.getContentResolver();
                            Uri contentUri = MediaStore.Files.getContentUri("external");
                            String selection = MediaStore.Files.FileColumns.DATA + "=?";
                            contentResolver.delete(contentUri, selection, selectionArgs);
                            if (file.exists()) {
                                contentResolver.delete(contentUri, selection, selectionArgs);
                            }

                            // Rebinding from this position onward refreshes the stored positions.
                            // For example, removing 2 of 6 leaves 5, and the row that was 3 now
                            // stores 2. The video leaves the full list too.
                            list.remove(filteredvideoList.remove(position));
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, filteredvideoList.size());

                        });
                        builder.setNegativeButton("CANCEL", (dialog, id) -> dialog.cancel());

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else if (itemId == R.id.share) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        // The content URI comes from FileProvider, using the package name plus
                        // ".provider" as the authority. It has to match a provider declared for
                        // the app, or getUriForFile throws.
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", new File(filteredvideoList.get(position).getDATA())));
                        intent.putExtra(Intent.EXTRA_TEXT, filteredvideoList.get(position).getDISPLAY_NAME());
                        intent.putExtra(Intent.EXTRA_SUBJECT, filteredvideoList.get(position).getDISPLAY_NAME());
                        ctx.startActivity(Intent.createChooser(intent, "Share Video"));
                    }
                    // Every popup item counts as handled.
                    return true;
                });
                popupMenu.show();
            });

            // Starts the action mode on the first long click, then toggles this row's selection
            // the same way a click does in action mode.
            itemView.setOnLongClickListener(view -> {
                if (mActionMode == null) {
                    // The cast needs an AppCompatActivity context. Starting the mode calls
                    // onCreateActionMode on mActionModeCallback.
                    mActionMode = ((AppCompatActivity) ctx).startSupportActionMode(mActionModeCallback);
                    // The rebind happens on a later layout pass, after action is set to true
                    // below, so every row shows its checkbox.
                    notifyDataSetChanged();
                }

                action = true;
                if (mSparseBoolMultiSelect.get(position)) {
                    checkBox.setChecked(false);
                    view.setSelected(false);
                    mSparseBoolMultiSelect.delete(position);
                    if (mSparseBoolMultiSelect.size() == 0) {
                        // Finishing the mode calls onDestroyActionMode, which clears the selection
                        // and rebinds the rows.
                        mActionMode.finish();
                        return true;
                    }
                } else {
                    checkBox.setChecked(true);
                    view.setSelected(true);
                    mSparseBoolMultiSelect.put(position, true);
                }
                mActionMode.setTitle(String.format("%d selected", mSparseBoolMultiSelect.size()));
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            });
        }
    }
}
