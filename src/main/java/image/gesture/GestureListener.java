package image.gesture;

/**
 * @描述：    手势的接口
 */

public interface GestureListener
    {
        /**
          * 拖动
          * @param dx  传递x方向数据
          * @param dy      传递y方向数据
          */
        void onDrag(float dx, float dy);

        /**
          * 手势滑动
         * @param startX
         * @param startY
         * @param velocityX
         * @param velocityY
         */
        void onFling(float startX, float startY, float velocityX, float velocityY);

        /**
         * dx and dy are how far the focus moved since the previous scale step, so the image can
         * pan during a pinch.
         */
        void onScaleFocus(float scaleFactor, float focusX, float focusY, float dx, float dy);
        void onZoom(float scaleFactor, float focusX, float focusY);
    }
