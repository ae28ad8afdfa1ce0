/*
 * Pages a mixed list of image and video paths in a ViewPager. instantiateItem builds each page
 * from one layout that holds both a VideoView and a PhotoView and shows only one of them. A path
 * containing mediaType becomes a video page that starts playing at once. Any other path, including
 * an empty one, becomes a zoomable image page wired to the shared tap listener. setPrimaryItem
 * then keeps only the current page's video running, and getItemPosition forces all pages to be
 * rebuilt on a data change.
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
import android.widget.MediaController;
import android.widget.VideoView;

import com.prirotor.cs.sdk.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class MediaPagerAdapter extends PagerAdapter {
    public List<String> paths = new ArrayList<>();
    /**
     * Overwritten on every instantiateItem, so it refers to the most recently built page, not
     * necessarily the visible one.
     */
    public PhotoView photoView;
    public PhotoTapListener listener;
    public String mediaType = "mp4";
    public LayoutInflater inflater;
    public Context context;
    /**
     * Identity of the current page view, compared by reference so that repeated calls for the same
     * page do nothing.
     */
    public Object primaryItem;

    public MediaPagerAdapter(List<String> paths, Context context, PhotoTapListener listener, String mediaType) {
        this.paths = paths;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.mediaType = mediaType;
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
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(ResourceUtils.getInstance().getLayoutId(context, "yhcssdk_item_customerchat_preview"), container, false);
        VideoView vvVedio = (VideoView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"vv_vedio"));
        photoView = (PhotoView) view.findViewById(ResourceUtils.getInstance().getIdId(context,"img_photoview"));
        String path = paths.get(position);
        // With mediaType mp4, a path ending in a.mp4 becomes a video page and a.jpg an image page;
        // an empty path becomes an image page with nothing loaded.
        if (TextUtils.isEmpty(path)||!path.contains(mediaType)) {
            vvVedio.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(path)) {
                // Paths starting with http pass true as the last loader argument, and all other
                // paths pass false.
                if (path.startsWith("http")) {
                    GlideImageLoader.loadUrlWithFade(context, path, ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"),
                            ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"), photoView, true);
                } else {
                    GlideImageLoader.loadUrlWithFade(context, path, ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"),
                            ResourceUtils.getInstance().getDrawableId(context, "yhcssdk_default_error"), photoView, false);
                }
            }
            photoView.setOnPhotoTapListener(listener);
        }else {
            vvVedio.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            vvVedio.setMediaController(new MediaController(context));
            vvVedio.setVideoPath(path);
            // Playback is asked for as soon as the page is built; setPrimaryItem pauses it again
            // on the neighbouring pages that ViewPager keeps off screen.
            vvVedio.start();
        }
        container.addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only the page on screen plays; once it changes, every other video page is paused.
        if (object != primaryItem) {
            primaryItem = object;
            for (int i = 0; i < container.getChildCount(); i++) {
                View page = container.getChildAt(i);
                // Every page uses the same layout, so each child has a vv_vedio view; image pages
                // keep it GONE and are skipped.
                VideoView video = (VideoView) page.findViewById(ResourceUtils.getInstance().getIdId(context, "vv_vedio"));
                if (video.getVisibility() == View.VISIBLE) {
                    if (page == object) {
                        video.start();
                    } else {
                        video.pause();
                    }
                }
            }
        }
    }


}
