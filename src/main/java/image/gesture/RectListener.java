/*
 * Callback that receives the new display rectangle whenever it changes.
 */
package image.gesture;

import android.graphics.RectF;

/**
 * @描述：  坐标系
 *
 */

public interface RectListener {
    void onDisplayRectChanged(RectF rect);
}
