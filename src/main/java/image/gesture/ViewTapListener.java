/*
 * Callback that receives the image view that was tapped.
 */
package image.gesture;

import android.widget.ImageView;

/**
 * @描述：     监听View点击事件
 */


public interface ViewTapListener {
    void onViewTap(ImageView imageView);
}
