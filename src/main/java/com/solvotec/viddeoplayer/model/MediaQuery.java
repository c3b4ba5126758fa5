/*
 * Queries the external video collection through the content resolver and turns its rows into model
 * objects. getfolderList gives one Video_Folder per bucket id in bucket-name order. getAllVideo
 * keeps only one bucket's rows, orders them by a SORT_ORDERS index and formats duration, size and
 * date as text with the static helpers.
 */
package com.solvotec.viddeoplayer.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the device's videos from MediaStore: the folders that hold them, and one folder's videos
 * in one of eight orders.
 */
public class MediaQuery {

    /**
     * Indexed by the stored sort order: date newest and oldest first, duration longest and
     * shortest first, name A-Z and Z-A, size largest and smallest first.
     */
    private static final String[] SORT_ORDERS = {
            MediaStore.Video.Media.DATE_MODIFIED + " DESC",
            MediaStore.Video.Media.DATE_MODIFIED + " ASC",
            MediaStore.Video.Media.DURATION + " DESC",
            MediaStore.Video.Media.DURATION + " ASC",
            MediaStore.Video.Media.DISPLAY_NAME + " COLLATE NOCASE ASC",
            MediaStore.Video.Media.DISPLAY_NAME + " COLLATE NOCASE DESC",
            MediaStore.Video.Media.SIZE + " DESC",
            MediaStore.Video.Media.SIZE + " ASC"};

    private final Context context;

    public MediaQuery(Context context) {
        this.context = context;
    }

    public List<Video_Folder> getfolderList() {
        // Insertion-ordered, so the folders keep the cursor's name-ascending order while repeated
        // rows of a bucket collapse to the first one seen.
        Map<String, Video_Folder> folders = new LinkedHashMap<>();
        String[] projection = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC")) {
            // A null cursor ends the loop at once and gives an empty list; try-with-resources
            // skips closing a null resource.
            while (cursor != null && cursor.moveToNext()) {
                String bid = cursor.getString(0);
                // Two buckets with the same name but different ids stay separate entries.
                if (!folders.containsKey(bid)) {
                    folders.put(bid, new Video_Folder(bid, cursor.getString(1)));
                }
            }
        }
        return new ArrayList<>(folders.values());
    }

    public List<VideoItem> getAllVideo(String bucketId, int sort) {
        List<VideoItem> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{bucketId}, SORT_ORDERS[sort])) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection order: path, name, duration, size, date.
                videos.add(new VideoItem(cursor.getString(0), cursor.getString(1), duration(cursor.getLong(2)),
                        size(cursor.getLong(3)), date(cursor.getLong(4))));
            }
        }
        return videos;
    }

    /**
     * 205000 ms gives "3:25"; an hour or more gives "1:02:05".
     */
    static String duration(long ms) {
        // Integer division drops leftover milliseconds, so 59999 ms gives 59 seconds and "0:59".
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    static String size(long bytes) {
        // 1048576 bytes gives "1.0 MB"; one byte less gives 1023.999 KB, which rounds to "1024.0
        // KB".
        if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1f KB", bytes / 1024f);
    }

    static String date(long seconds) {
        // DATE_MODIFIED is in seconds, so it is scaled to milliseconds; the day shown follows the
        // device's default time zone.
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(seconds * 1000));
    }
}
