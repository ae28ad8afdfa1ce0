/*
 * Stand-in for the device's media store (authority "media"), which Robolectric does not have: the
 * pictures and .mp4 videos in the shared DCIM/Camera folder, answered to MediaStore's image and
 * video queries (name, dates, size, path; no video duration) and opened for reading. The start
 * command's gallery line and the tests put files there with add(file).
 */
package localserver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Gallery extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_display_name", "date_added", "date_modified", "_size", "duration", "_data", "mime_type"};

    public static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    /** Copies the file into the camera folder, where the media store finds it. */
    public static File add(File file) throws IOException {
        File copy = new File(folder(), file.getName());
        folder().mkdirs();
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return copy;
    }

    private static boolean video(File file) {
        return file.getName().toLowerCase().endsWith(".mp4");
    }

    private static long id(File file) {
        return file.getName().hashCode() & 0x7fffffff;
    }

    /**
     * Files of the collection in uri (content://media/external/images|video/media[/id]), newest
     * first; none for other tables, such as the thumbnails.
     */
    private static List<File> files(Uri uri) {
        List<String> path = uri.getPathSegments();
        File[] all = folder().listFiles();
        List<File> files = new ArrayList<>();
        for (File file : all == null ? new File[0] : all) {
            if (path.get(2).equals("media") && video(file) == path.get(1).equals("video") && (path.size() < 4 || id(file) == Long.parseLong(path.get(3)))) {
                files.add(file);
            }
        }
        files.sort(Comparator.comparingLong(File::lastModified).reversed());
        return files;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
        for (File file : files(uri)) {
            Object[] values = {id(file), file.getName(), file.lastModified() / 1000, file.lastModified() / 1000, file.length(), 0,
                    file.getAbsolutePath(), getType(Uri.fromFile(file))};
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = values[Arrays.asList(COLUMNS).indexOf(cursor.getColumnName(i))];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<File> files = files(uri);
        if (files.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(files.get(0), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment().toLowerCase();
        return name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
