/*
 * Turns taps on an image into calls with relative coordinates. Every touch goes first to a
 * GestureDetector. Its listener claims the down event so the gesture keeps coming, and once a
 * single tap is confirmed it divides the tap point by the view's size and hands the result to the
 * listener set with setOnPhotoTapListener. Touches the detector does not consume fall back to
 * ImageView's own handling.
 */
package com.prirotor.cs.sdk.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import image.gesture.PhotoTapListener;

/**
 * Image of the full-screen preview; a tap on it goes to the photo tap listener with the tap's
 * position as a fraction of the view's size.
 */
public class PhotoView extends ImageView {
    private PhotoTapListener photoTapListener;
    private final GestureDetector detector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true for it, which the system
                // needs before it sends the rest of the gesture; without it no tap would ever be
                // seen.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The tap is consumed even when no listener is set; it then goes nowhere. This
                // callback waits out the double-tap window, so a double tap is not reported as a
                // tap.
                if (photoTapListener != null) {
                    // Math.max(1, ...) keeps a view not yet laid out, of size 0, from dividing by
                    // zero; a tap at x 540 on a 1080-wide view gives the listener 0.5.
                    photoTapListener.onPhotoTap(PhotoView.this, e.getX() / Math.max(1, getWidth()), e.getY() / Math.max(1, getHeight()));
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ImageView's own handling runs only for events the detector reports as not consumed.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
