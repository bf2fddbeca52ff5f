/*
 * Zoom and pan live in one shared Matrix plus a scale factor. Every touch event goes to the
 * ScaleGestureDetector first, whose listener multiplies the scale and scales the matrix around the
 * pinch focus. onTouchEvent then pans on moves and turns a gesture that neither pinched nor panned
 * into a click.
 */
package com.norvitix.liveradiology.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers and pans when zoomed. A tap still reaches its click
 * listener, and while it is not zoomed a swipe is left to the ViewPager around it.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private boolean moved;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the step so scale stays between 1 and MAX_SCALE: at scale 3, a pinch
				// factor of 2 becomes min(2, 4/3), leaving scale at 4.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				scale *= factor;
				// Copies the fitted image matrix the first time, so the first zoom starts from the
				// image as it is displayed rather than from an identity matrix.
				startMatrix();
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				moved = true;
				return true;
			}
		});
	}

	public boolean isZoomed() {
		return scale > 1f;
	}

	private void startMatrix() {
		if (getScaleType() != ScaleType.MATRIX) {
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			moved = false;
			// Only a zoomed image stops the parent from intercepting, so an unzoomed swipe still
			// reaches the pager.
			getParent().requestDisallowInterceptTouchEvent(isZoomed());
			break;
		case MotionEvent.ACTION_MOVE:
			if (isZoomed() && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				setImageMatrix(matrix);
				moved = true;
			}
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// Pinching or panning sets moved, so only a still tap counts as a click.
			if (!moved) {
				performClick();
			}
			break;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
