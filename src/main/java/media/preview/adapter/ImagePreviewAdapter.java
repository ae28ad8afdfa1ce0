/*
 * Pages a list of image paths in a ViewPager, inflating one zoomable PhotoView page per path and
 * loading it through GlideImageLoader. Each page view is itself the page key, which
 * isViewFromObject compares and destroyItem removes. Every page forwards taps to the one shared
 * listener.
 */
package media.preview.adapter;

import app.common.GlideImageLoader;
import app.common.ResourceUtils;
import image.gesture.PhotoTapListener;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirotor.cs.sdk.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {
    public List<String> paths = new ArrayList<>();
    public PhotoTapListener listener;
    public LayoutInflater inflater;
    public Context context;
    public ImagePreviewAdapter(List<String> paths, Context context,PhotoTapListener listener) {
        // The caller's list is kept by reference, and getCount reads its size on each call.
        this.paths = paths;
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.listener=listener;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes ViewPager destroy and rebuild all pages after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view=inflater.inflate(ResourceUtils.getInstance().getLayoutId(context,"yhcssdk_item_preview_image"),container,false);
        PhotoView imgPhotoview= (PhotoView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"iv_photo"));
        String path = paths.get(position);
        if (!TextUtils.isEmpty(path)) {
            // Paths starting with http pass true as the last loader argument, and all other paths
            // pass false.
            if (path.startsWith("http")) {
                GlideImageLoader.loadUrlWithFade(context,path, ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error")
                        , ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"), imgPhotoview, true);
            } else {
                GlideImageLoader.loadUrlWithFade(context,path, ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error")
                        , ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"), imgPhotoview, false);
            }
        }
        // An empty path skips loading, but the page still takes taps.
        imgPhotoview.setOnPhotoTapListener(listener);
        container.addView(view);
        return view;
    }


}
