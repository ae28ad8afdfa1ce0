/*
 * Grid cell that shows either an add-image tile or an image loaded through Glide, depending on the
 * string it is bound to. The constructor keeps the context for Glide and for drawable lookups.
 * createView caches the ImageView that updateView fills.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.base.ui.BaseViewHolder;
import app.common.ResourceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prirotor.cs.sdk.Constants;

/**
 * Description: 图片Item
 */
public class ImageItem extends BaseViewHolder<String> {

    public ImageView imageView;
    public Context context;

    public ImageItem(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_item_grid_image"), null);
        imageView = (ImageView) view.findViewById(ResourceUtils.getInstance().getIdId(context, "imageView"));
        return view;
    }

    @Override
    public void updateView() {
        String item = getData();
        // An item equal to Constants.addImageTile shows the plus drawable instead of being loaded. Any
        // other string goes to Glide as the image source. item must not be null.
        if (item.equals(Constants.addImageTile)) {
            imageView.setImageResource(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_plus"));
        }
        else
        {
            // Placeholder and error use the same yhcssdk_image_thub drawable, so a cell shows one
            // thumbnail while loading and when loading fails; centerCrop fills the cell and trims
            // the overflow.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_image_thub"))
                    .error(ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_image_thub"))
                    .centerCrop();
            // Glide.with ties the request to that context's lifecycle, and into replaces any
            // earlier request on the same view, so a recycled cell does not keep a stale image.
            Glide.with(context).load(item).apply(requestOptions).into(imageView);
        }
    }

}
