/*
 * Callback that receives a view and the touch x, y of a scroll.
 */
package image.gesture;

import android.view.View;

/**
 * @描述：     添加图片滑动监听
 */

public interface ViewScrollListener {
    void onViewScroll(View view, float motionEventX, float motionEventY);
}
