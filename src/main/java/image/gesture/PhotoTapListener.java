/*
 * Callback for a tap on an image view, receiving the view and x, y values.
 */
package image.gesture;

import android.widget.ImageView;

/**
 * @描述：     图片点击监听
 */

public interface PhotoTapListener {
    void onPhotoTap(ImageView imageView, float x, float y);
}
