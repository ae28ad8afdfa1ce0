/*
 * Callback for a fling that receives both touch events and the x and y velocities.
 */
package image.gesture;

import android.view.MotionEvent;

/**
 * @描述：     手势监听  滑动
 */

public interface FlingListener {
   public abstract boolean onFling(MotionEvent e1, MotionEvent e2,
                                 float velocityX, float velocityY);
}
