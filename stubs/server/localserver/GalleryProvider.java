/*
 * Stand-in for the device's media store (Android's MediaProvider, authority "media"), which
 * Robolectric lacks: the pictures and videos in the gallery folder (JVM property gallery.dir,
 * default target/gallery), newest first, under content://media/external/{images,video}/media[/id].
 * A file keeps the _id it first got; rows hold _id, _display_name, _data, _size, date_added,
 * date_modified and duration (0).
 */
package localserver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GalleryProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_display_name", "_data", "_size", "date_added", "date_modified", "duration"};
    private final Map<String, Integer> ids = new ConcurrentHashMap<>();

    /** The gallery folder, made if missing. */
    public static File folder() {
        File dir = new File(System.getProperty("gallery.dir", "target/gallery")).getAbsoluteFile();
        dir.mkdirs();
        return dir;
    }

    /** Puts the media store on the device of the running Robolectric test or start; returns its folder. */
    public static File install() {
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        return folder();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        String pattern = segments.contains("video") ? "(?i).+\\.(mp4|3gp|webm)" : "(?i).+\\.(png|jpe?g|gif|webp|bmp)";
        List<File> files = new ArrayList<>();
        for (File file : folder().listFiles()) {
            if (file.isFile() && file.getName().matches(pattern)) {
                files.add(file);
            }
        }
        files.sort((a, b) -> a.lastModified() != b.lastModified() ? Long.compare(b.lastModified(), a.lastModified()) : a.compareTo(b));
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File file : files) {
            int id = ids.computeIfAbsent(file.getPath(), path -> ids.size() + 1);
            if (segments.size() > 3 && !segments.get(3).equals(String.valueOf(id))) {
                continue;
            }
            // Duration is fixed at 0, unlike Android's media store, which gives a video's length
            // in milliseconds.
            Object[] values = {id, file.getName(), file.getPath(), file.length(), file.lastModified() / 1000, file.lastModified() / 1000, 0};
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                int at = Arrays.asList(COLUMNS).indexOf(columns[i]);
                row[i] = at < 0 ? null : values[at];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and returns null, unlike Android's MediaProvider, which adds a row and
        // returns its Uri; delete and update below likewise change nothing.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
