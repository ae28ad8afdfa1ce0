/*
 * Callback that receives a scale factor together with its focus point.
 */
package image.gesture;

public interface ScaleChangeListener {
   void onScaleChanged(float scaleFactor, float focusX, float focusY);
}
