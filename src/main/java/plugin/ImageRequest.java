/*
 * Plain data for one image to load; its fields are set and read directly.
 */
package plugin;

import android.net.Uri;

/**
 * What to load: a resource id, or else a URI, decoded to fit targetWidth x targetHeight when
 * either is above 0.
 */
public class ImageRequest {
    /**
     * 0 means no resource id, and the uri is used instead.
     */
    public int resourceId;
    public Uri uri;
    public int targetWidth;
    public int targetHeight;
}
