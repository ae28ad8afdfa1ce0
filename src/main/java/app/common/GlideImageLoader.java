/*
 * Thin wrappers over Glide that load a file, a URL or a URL with a cross-fade into an ImageView.
 * Each shows a placeholder while loading and an error image on failure. Every request goes through
 * Glide.with(context), so its lifecycle follows that context.
 */
package app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideImageLoader {

    /**
     * size is passed to override() as both width and height, so the image is loaded as a
     * square of that many pixels, center-cropped.
     */
    public static void loadFile(Context context, File file, int loadingId, int errorId, ImageView targetImageView, int size) {

        // centerCrop fills the square and cuts off what overflows; loadingId and errorId are
        // drawable resource ids.
        RequestOptions options = new RequestOptions().placeholder(loadingId)
                .error(errorId)
                .centerCrop()
                .override(size, size);

        Glide.with(context)
                .load(file)
                .apply(options)
                .into(targetImageView);
    }

    /**
     * Unlike loadFile, no size override or crop is applied, so Glide sizes the image to the target
     * view.
     */
    public static void loadUrl(Context context, String url, int loadingId, int errorId, ImageView targetImageView) {

        // Caches on disk with DiskCacheStrategy.ALL and keeps the memory cache on.
        RequestOptions options = new RequestOptions().placeholder(loadingId)
                .error(errorId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(targetImageView);
    }

    /**
     * useUriParse decides whether Glide gets Uri.parse(url) or the plain string. The result
     * cross-fades in over the placeholder.
     */
    public static void loadUrlWithFade(Context context, String url, int loadingId, int errorId, ImageView targetImageView, boolean useUriParse) {

        // No cache options are set here, so Glide's defaults apply, unlike loadUrl.
        RequestOptions options = new RequestOptions()
                .placeholder(loadingId)
                .error(errorId);

        RequestManager requestManager = Glide.with(context);

        // The choice changes the model type Glide receives, a Uri or a String; everything after it
        // is the same.
        RequestBuilder<Drawable> requestBuilder = useUriParse
                ? requestManager.load(Uri.parse(url))
                : requestManager.load(url);

        requestBuilder.apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(targetImageView);

    }

}
