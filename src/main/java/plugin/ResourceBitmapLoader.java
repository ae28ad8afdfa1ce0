/*
 * Serves image-loader requests that name an Android resource. A request is accepted when it has a
 * non-zero resource id or an android.resource URI. load resolves the Resources and the id through
 * ResourceUtils, decodes the bitmap and reports it as loaded from disk. Each method first asks
 * PatchProxy and returns its result whenever that result is supported.
 */
package plugin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.imageloader.ImageLoader;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

public class ResourceBitmapLoader extends BitmapRequestHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final Context context;

    public ResourceBitmapLoader(Context context) {
        this.context = context;
    }

    public static Bitmap decodeResource(Resources resources, int resourceId, ImageRequest imageRequest) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resources, new Integer(resourceId), imageRequest}, null, changeQuickRedirect, true, 2329, new Class[]{Resources.class, Integer.TYPE, ImageRequest.class}, Bitmap.class);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        // The options are built from the request and may carry the target dimensions used for
        // downsampling.
        BitmapFactory.Options options = createBitmapOptions(imageRequest);
        if (requiresInSampleSize(options)) {
            // First pass only reads the bounds so the sample size can be computed
            BitmapFactory.decodeResource(resources, resourceId, options);
            // Sets the sample size in options from the target width and height together with the
            // bounds read above.
            calculateInSampleSize(imageRequest.targetWidth, imageRequest.targetHeight, options, imageRequest);
        }
        // The same options object is reused, so the sample size computed above shrinks this real
        // decode.
        return BitmapFactory.decodeResource(resources, resourceId, options);
    }

    @Override
    public boolean canHandle(ImageRequest imageRequest) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageRequest}, this, changeQuickRedirect, false, 2330, new Class[]{ImageRequest.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A non-zero id wins, and then the URI is never consulted.
        if (imageRequest.resourceId != 0) {
            return true;
        }
        // With an id of 0 the request must carry a URI, because its scheme is read directly.
        return "android.resource".equals(imageRequest.uri.getScheme());
    }

    @Override
    public BitmapRequestHandler.LoadResult load(ImageRequest imageRequest, int networkPolicy) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageRequest, new Integer(networkPolicy)}, this, changeQuickRedirect, false, 2331, new Class[]{ImageRequest.class, Integer.TYPE}, BitmapRequestHandler.LoadResult.class);
        if (proxy.isSupported) {
            return (BitmapRequestHandler.LoadResult) proxy.result;
        }
        Resources resources = ResourceUtils.getResources(this.context, imageRequest);
        // The resource id is resolved from the request against the Resources that match it, either
        // its own id or one looked up from the URI.
        return new BitmapRequestHandler.LoadResult(decodeResource(resources, ResourceUtils.getResourceId(resources, imageRequest), imageRequest), ImageLoader.LoadedFrom.DISK);
    }
}
