/*
 * Callback interface that receives a drag movement as separate x and y offsets.
 */
package image.gesture;

/**
 * @描述：     手势图片拖动监听
 */

public interface DragListener {
   public abstract void onDrag(float dx, float dy);
}
