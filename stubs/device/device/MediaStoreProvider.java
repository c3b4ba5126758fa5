// Stand-in for the device's MediaStore provider (authority "media") on the Robolectric host: an
// SQLite table of the videos found in a folder. It honours projection, selection, arguments, sort
// order and a row id at the end of the URI, and a delete removes the rows and their files.
package device;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".mkv", ".avi", ".3gp", ".webm", ".mov"};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Rows live in an in-memory database and last only as long as the provider, while the
        // device's MediaStore keeps them on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER, _size INTEGER, date_modified INTEGER)");
        return true;
    }

    /**
     * Adds every video file under dir (and its folders), as the device's media scanner would.
     */
    public static void scan(ContentResolver resolver, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(resolver, file);
            } else if (isVideo(file.getName())) {
                File parent = file.getAbsoluteFile().getParentFile();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Video.Media.BUCKET_ID, parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, parent.getName());
                // Only files with an MP4 movie header get a duration, so the other formats get 0
                // here, where the device's scanner reads durations from the formats it supports.
                values.put(MediaStore.Video.Media.DURATION, mp4DurationMs(file));
                values.put(MediaStore.Video.Media.SIZE, file.length());
                values.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }

    private static boolean isVideo(String name) {
        for (String extension : VIDEO_EXTENSIONS) {
            if (name.toLowerCase(Locale.ROOT).endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The duration in the MP4 movie header (moov/mvhd), or 0 where the file has none.
     */
    static long mp4DurationMs(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long moov = findBox(in, 0, in.length(), "moov");
            long mvhd = moov < 0 ? -1 : findBox(in, moov, in.length(), "mvhd");
            if (mvhd < 0) {
                return 0;
            }
            in.seek(mvhd);
            int version = in.readUnsignedByte();
            in.skipBytes(3 + (version == 1 ? 16 : 8));
            long timescale = in.readInt() & 0xFFFFFFFFL;
            long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
            return timescale == 0 ? 0 : duration * 1000 / timescale;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The offset of the body of the first box of that type between start and end, or -1.
     */
    private static long findBox(RandomAccessFile in, long start, long end, String type) throws IOException {
        long offset = start;
        while (offset + 8 <= end) {
            in.seek(offset);
            long size = in.readInt() & 0xFFFFFFFFL;
            byte[] name = new byte[4];
            in.readFully(name);
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - offset;
            }
            if (new String(name, "ISO-8859-1").equals(type)) {
                return offset + header;
            }
            if (size < header) {
                return -1;
            }
            offset += size;
        }
        return -1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = uri.getLastPathSegment();
        if (id != null && id.matches("\\d+")) {
            // A URI that ends in a row id answers that row alone.
            selection = selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
            String[] given = selectionArgs == null ? new String[0] : selectionArgs;
            selectionArgs = Arrays.copyOf(given, given.length + 1);
            selectionArgs[selectionArgs.length - 1] = id;
        }
        // Every URI reads the one table, whatever collection it names, while the device's
        // MediaStore keeps video, audio and image rows apart.
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = db.query("files", new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type, where the device's MediaStore answers with the item's or the
        // collection's type.
        return null;
    }
}
