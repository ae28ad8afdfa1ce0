/*
 * Base class for loaders that each serve some image requests: canHandle picks a handler, and load
 * returns a bitmap with where it came from. The static helpers support a two-pass decode.
 * createBitmapOptions gives bounds-only options when a target size is set, the handler decodes
 * once to fill outWidth and outHeight, requiresInSampleSize tells it a sample size is needed, and
 * calculateInSampleSize sets that size and switches to a full decode.
 */
package plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.base.imageloader.ImageLoader;

/**
 * Loads the bitmaps of the requests it can handle.
 */
public abstract class BitmapRequestHandler {

    public abstract boolean canHandle(ImageRequest imageRequest);

    public abstract LoadResult load(ImageRequest imageRequest, int networkPolicy);

    /** Options that first read only the bounds when the request has a target size, else null. */
    static BitmapFactory.Options createBitmapOptions(ImageRequest imageRequest) {
        if (imageRequest.targetWidth <= 0 && imageRequest.targetHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    static boolean requiresInSampleSize(BitmapFactory.Options options) {
        // True only between createBitmapOptions and calculateInSampleSize, which clears the flag.
        return options != null && options.inJustDecodeBounds;
    }

    /**
     * From the bounds read into options, the largest power-of-two sample size that keeps the
     * bitmap at least the target size; then turns the options to a full decode.
     */
    static void calculateInSampleSize(int targetWidth, int targetHeight, BitmapFactory.Options options, ImageRequest imageRequest) {
        int sampleSize = 1;
        // Example: 4000 wide with a target of 1000. 4000/2 and 4000/4 are still at least 1000, but
        // 4000/8 is not, so the size is 4 and the decode comes out 1000 wide. A target of 0 or
        // less sets no limit on that side.
        while ((targetWidth <= 0 || options.outWidth / (sampleSize * 2) >= targetWidth)
                && (targetHeight <= 0 || options.outHeight / (sampleSize * 2) >= targetHeight)) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
    }

    public static class LoadResult {
        public final Bitmap bitmap;
        public final ImageLoader.LoadedFrom loadedFrom;

        public LoadResult(Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom) {
            this.bitmap = bitmap;
            this.loadedFrom = loadedFrom;
        }
    }
}
