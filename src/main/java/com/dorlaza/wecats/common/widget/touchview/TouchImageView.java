package com.dorlaza.wecats.common.widget.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An image that zooms with two fingers (1x to 4x) and pans while zoomed; a tap clicks it. It tells
 * GalleryViewPager when the pager may take a drag: when not zoomed, or when the image sits at its
 * left or right edge.
 */
public class TouchImageView extends ImageView {

	/**
	 * Upper zoom bound. The lower bound of 1 is the fitted size that resetMatrix sets up.
	 */
	private static final float MAX_SCALE = 4f;

	/**
	 * Both flags are rewritten by resetMatrix and fitInside. They are true while that image edge
	 * lies within one pixel of the matching view edge.
	 */
	public boolean onLeftSide = false;
	public boolean onRightSide = false;

	private final Matrix imageMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final int touchSlop;
	private float scale = 1f;
	private final PointF last = new PointF();
	private final PointF start = new PointF();

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamp to 1..MAX_SCALE, then shrink the step to what fits. For example, scale 3.5
				// with factor 1.5 gives newScale 4, so the applied factor is 4 / 3.5 ≈ 1.14.
				float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				factor = newScale / scale;
				scale = newScale;
				imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fitInside();
				return true;
			}
		});
	}

	public boolean pagerCanScroll() {
		// The exact float compare holds because the clamp in onScale writes exactly 1f at the
		// lower bound, and resetMatrix sets 1f.
		return scale == 1f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			// Not loaded yet (or the error logo): only taps count.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				performClick();
			}
			return true;
		}
		// The detector sees every event first, so isInProgress is already current when the move
		// below is handled.
		scaleDetector.onTouchEvent(event);
		PointF curr = new PointF(event.getX(), event.getY());
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				last.set(curr);
				start.set(curr);
				break;
			case MotionEvent.ACTION_MOVE:
				// Panning happens only while zoomed and not mid-pinch. last is still updated
				// either way, so the next pan starts from the current point without a jump.
				if (!scaleDetector.isInProgress() && scale > 1f) {
					imageMatrix.postTranslate(curr.x - last.x, curr.y - last.y);
					fitInside();
				}
				last.set(curr);
				break;
			case MotionEvent.ACTION_UP:
				// A tap is an up within touchSlop of the down point on both axes. Any larger drag
				// is not a click.
				if (Math.abs(curr.x - start.x) < touchSlop && Math.abs(curr.y - start.y) < touchSlop) {
					performClick();
				}
				break;
			// When one of several fingers lifts, the pan origin is rebased to the reported point.
			case MotionEvent.ACTION_POINTER_UP:
				last.set(curr);
				break;
		}
		return true;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
		if (scaleType == ScaleType.MATRIX) {
			// A loaded image starts fitted to the view, centred, at scale 1.
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Any size change refits the image and drops the current zoom.
		if (getScaleType() == ScaleType.MATRIX) {
			resetMatrix();
		}
	}

	private void resetMatrix() {
		Drawable drawable = getDrawable();
		scale = 1f;
		onLeftSide = true;
		onRightSide = true;
		imageMatrix.reset();
		// With no drawable or no size yet, the matrix stays at identity. onSizeChanged refits once
		// the view has a size.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			setImageMatrix(imageMatrix);
			return;
		}
		RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, getWidth(), getHeight());
		// CENTER keeps the aspect ratio and fits the whole image inside the view, so scale 1
		// always shows all of it.
		imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		setImageMatrix(imageMatrix);
	}

	/**
	 * The shift that centres an image span smaller than the view, or closes a gap at either end of
	 * a larger one.
	 */
	private static float correction(float start, float end, int size) {
		// Example with size 100: a span from 10 to 70 (width 60) shifts by (100 - 60) / 2 - 10 =
		// 10. A wider span starting at 15 shifts by -15.
		if (end - start <= size) {
			return (size - (end - start)) / 2f - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	/**
	 * Keeps the zoomed image covering the view where it can, centres it where it is smaller, and
	 * records whether it touches the left or right edge.
	 */
	private void fitInside() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		imageMatrix.mapRect(rect);
		float dx = correction(rect.left, rect.right, getWidth());
		float dy = correction(rect.top, rect.bottom, getHeight());
		imageMatrix.postTranslate(dx, dy);
		rect.offset(dx, dy);
		// The one-pixel tolerance absorbs float rounding from the matrix.
		onLeftSide = rect.left >= -1;
		onRightSide = rect.right <= getWidth() + 1;
		setImageMatrix(imageMatrix);
	}
}
