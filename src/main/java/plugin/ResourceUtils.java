/*
 * Finds where a request's image resource lives. getResources picks the app's own resources, or
 * another package's by the URI's authority, and getResourceId turns the request into an id within
 * those resources. getResources comes first, and its result is passed to getResourceId.
 */
package plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import java.util.List;

/**
 * Resources and resource ids of image requests: a request's resource id is in the app's own
 * resources; an android.resource URI names its package and either "type/name" or the id.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static Resources getResources(Context context, ImageRequest imageRequest) {
        if (imageRequest.resourceId != 0) {
            return context.getResources();
        }
        String pkg = imageRequest.uri.getAuthority();
        try {
            return context.getPackageManager().getResourcesForApplication(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed ends the load with an unchecked exception.
            throw new IllegalArgumentException("No resources of package " + pkg, e);
        }
    }

    public static int getResourceId(Resources resources, ImageRequest imageRequest) {
        if (imageRequest.resourceId != 0) {
            return imageRequest.resourceId;
        }
        Uri uri = imageRequest.uri;
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 1) {
            return Integer.parseInt(segments.get(0));
        }
        if (segments.size() == 2) {
            // .../drawable/icon looks up the name "icon" of type "drawable"; getIdentifier returns
            // 0 when there is no such resource.
            return resources.getIdentifier(segments.get(1), segments.get(0), uri.getAuthority());
        }
        throw new IllegalArgumentException("Not a resource URI: " + uri);
    }
}
