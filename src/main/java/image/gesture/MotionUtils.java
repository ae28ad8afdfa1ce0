/*
 * Extracts from a packed multi-touch action value which pointer it refers to.
 */
package image.gesture;

import android.view.MotionEvent;

/**
 * Pointer index of a multi-touch action.
 */
public class MotionUtils {
    public static int getActionIndex(int action) {
        // The index sits in bits 8 to 15: 0x0105, which is ACTION_POINTER_DOWN (5) for pointer 1,
        // gives (0x0105 & 0xff00) >> 8 = 1.
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
