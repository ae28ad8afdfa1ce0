/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on one GestureListener.
 * onTouchEvent feeds each event first to the platform ScaleGestureDetector and then to
 * processMotionEvent, which tracks one active pointer, its last position and a VelocityTracker
 * that lives from DOWN until UP or CANCEL. A drag starts only once movement passes the touch slop,
 * and a fling is reported on UP only if a drag was in progress.
 */
package image.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * @描述：  手势监听
 *
 */

public class ScaleDragDetector
{

	public final ScaleGestureDetector scaleDetector;
	/**
	 * Null outside a gesture; obtained on DOWN and recycled on UP or CANCEL.
	 */
	public VelocityTracker velocityTracker;
	public boolean isDragging;
	/**
	 * Baseline for drag deltas; it only advances once dragging has started, so small moves before
	 * the slop accumulate.
	 */
	public float lastX;
	public float lastY;
	/**
	 * Both thresholds come from ViewConfiguration and are already scaled to screen density.
	 */
	public final float touchSlop;
	public final float minFlingVelocity;
	/**
	 * No pointer until DOWN; it is reset to that on UP and CANCEL.
	 */
	public int activePointerId = MotionEvent.INVALID_POINTER_ID;
	/**
	 * Recomputed after every event, because pointer indices shift as fingers join or leave; it can
	 * be -1 when the pointer is not found.
	 */
	public int activePointerIndex = 0;
	public GestureListener listener;


	public ScaleDragDetector(Context context, GestureListener listener)
	{
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;

		ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener()
		{

			public float lastFocusX;
			public float lastFocusY = 0;

			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				float scaleFactor = detector.getScaleFactor();

				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                {
					// Returning false lets the detector keep accumulating instead of treating this
					// step as handled.
					return false;
				}

				if (scaleFactor >= 0)
                {
                    // The last two arguments are the focus movement since the previous step, e.g.
                    // a focus going from 100 to 110 gives dx 10.
                    ScaleDragDetector.this.listener.onScaleFocus(scaleFactor, detector.getFocusX(), detector.getFocusY(), detector.getFocusX() - lastFocusX, detector.getFocusY() - lastFocusY);
                    lastFocusX = detector.getFocusX();
                    lastFocusY = detector.getFocusY();
				}
				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector)
			{
				// Seeds the focus baseline so the first onScale delta is measured from where the
				// pinch began.
				lastFocusX = detector.getFocusX();
				lastFocusY = detector.getFocusY();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector)
			{

			}
		};

		scaleDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	public final float getActiveX(MotionEvent ev)
	{
		try
		{
			return ev.getX(activePointerIndex);
		}
		catch (Exception e)
		{
			// Falls back to the first pointer when the stored index cannot be read, such as after
			// findPointerIndex returned -1.
			return ev.getX();
		}
	}

	public final float getActiveY(MotionEvent ev)
	{
		try
		{
			return ev.getY(activePointerIndex);
		}
		catch (Exception e)
		{
			return ev.getY();
		}
	}

	public boolean isScaling()
	{
		return scaleDetector.isInProgress();
	}

	public boolean isDragging()
	{
		return isDragging;
	}

	public boolean onTouchEvent(MotionEvent ev)
	{
		try
		{
			// The scale detector must see every event, including those that drive drags.
			scaleDetector.onTouchEvent(ev);
            return processMotionEvent(ev);
		}
		catch (IllegalArgumentException e)
		{

		}
		// An IllegalArgumentException from either step is swallowed and the event still counts as
		// consumed.
		return true;
	}

	public final boolean processMotionEvent(MotionEvent ev)
	{
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				// Each new gesture starts by tracking pointer 0 with a fresh velocity tracker and
				// no drag.
				activePointerId = ev.getPointerId(0);
				velocityTracker = VelocityTracker.obtain();
				if (velocityTracker != null)
				{
					velocityTracker.addMovement(ev);
				}

				lastX = getActiveX(ev);
				lastY = getActiveY(ev);
				isDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
			{
				final float x = getActiveX(ev);
				final float y = getActiveY(ev);
				final float dx = x - lastX, dy = y - lastY;

				if (!isDragging)
				{
                    // With slop 8, dx 6 and dy 8 give distance 10, so the drag starts and delivers
                    // the whole (6, 8).
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
				}

				if (isDragging)
				{
					listener.onDrag(dx, dy);
					lastX = x;
					lastY = y;

					if (velocityTracker != null)
					{
						velocityTracker.addMovement(ev);
					}
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			{
				// Cancel ends tracking without reporting a fling.
				activePointerId = MotionEvent.INVALID_POINTER_ID;

				if (velocityTracker != null)
				{
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				if (isDragging)
				{
					if (velocityTracker != null)
					{
						lastX = getActiveX(ev);
						lastY = getActiveY(ev);

						velocityTracker.addMovement(ev);

						// Units of 1000 give velocities in pixels per second.
						velocityTracker.computeCurrentVelocity(1000);
						final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

						if ((Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity))
						{
							// Velocities are passed negated, e.g. vX -1500 and vY 200 against a
							// minimum of 50 yields onFling(x, y, 1500, -200).
							listener.onFling(lastX, lastY, -vX, -vY);
						}
					}
				}
				if (velocityTracker != null)
				{
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
			{
				final int pointerIndex = MotionUtils.getActionIndex(ev.getAction());
				final int pointerId = ev.getPointerId(pointerIndex);
				if (pointerId == activePointerId)
				{
					// When the active finger lifts, the other of the first two pointers takes over
					// and the baseline moves to it, so the next move gives no jump.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					activePointerId = ev.getPointerId(newPointerIndex);
					lastX = ev.getX(newPointerIndex);
					lastY = ev.getY(newPointerIndex);
				}
				break;
			}
		}

		// After UP or CANCEL the id is invalid, so lookup falls back to pointer id 0.
		activePointerIndex = ev.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
		return true;
	}

}
