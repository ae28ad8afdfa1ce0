/*
 * Prepares a camera capture. createCaptureIntent makes an empty .jpg in the app's external
 * pictures folder, remembers its path and returns an image-capture intent that tells the camera
 * app to write there. The caller starts that intent and, once it returns, reads the picture from
 * getCurrentPhotoPath.
 */
package picker.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Starts the camera with a new picture file as its output; getCurrentPhotoPath is that file.
 */
public class CameraHelper {
    private final Context context;
    private String currentPhotoPath;

    public CameraHelper(Context context) {
        this.context = context;
    }

    public Intent createCaptureIntent() throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The folder is null when external storage is not available; a folder that cannot be made
        // fails the same way.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            throw new IOException("no picture folder");
        }
        // createTempFile puts random digits between prefix and suffix, so two calls in the same
        // millisecond still get different files.
        File file = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
        // Replaced on every call, so only the latest capture's path is kept; it is null before the
        // first call.
        currentPhotoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.toUri(context, file));
        // Lets the camera app write to the URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}
