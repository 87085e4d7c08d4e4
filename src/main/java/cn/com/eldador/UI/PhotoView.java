/*
 * Image view that draws through two matrices combined: a base matrix that fits the drawable
 * centred in the view, and a user matrix that holds zoom and pan. Size changes and new drawables
 * reset both. After enable(), touches drive pinch, drag and double tap, and every change goes
 * through applyMatrix. applyMatrix keeps the image centred when it is smaller than the view and
 * leaves no gap at an edge when it is larger.
 */
package cn.com.eldador.UI;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片视图：图片居中适配显示；enable()后可双指缩放(1倍到最大倍数)、
 * 拖动和双击放大/还原。放大时拦截父视图(如ViewPager)的滑动。
 */
public class PhotoView extends ImageView {
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private float mMaxScale = 2.5f;
	private boolean isEnable;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamps the factor so the user scale stays between 1 and mMaxScale. At scale 2
				// with a maximum of 2.5, a raw factor of 1.5 becomes 1.25 and one of 0.3 becomes
				// 0.5.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), mMaxScale / scale));
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1.01 margin absorbs float error, so a scale that has returned to about 1
				// counts as unzoomed.
				if (getScale() > 1.01f) {
					mSuppMatrix.reset();
				} else {
					mSuppMatrix.postScale(mMaxScale, mMaxScale, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}
		});
	}

	// 开启手势缩放
	public void enable() {
		isEnable = true;
	}

	public void setMaxScale(float maxScale) {
		// Kept at 1 or more so the pinch clamp's lower bound, 1/scale, never exceeds its upper
		// bound.
		mMaxScale = Math.max(1f, maxScale);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor may set android:src before the matrices exist.
		if (mSuppMatrix != null) {
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnable || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) && getParent() != null) {
			// A second finger always claims the gesture for a pinch; a first finger claims it only
			// when zoomed, so an unzoomed image lets the parent swipe.
			getParent().requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_POINTER_DOWN || getScale() > 1.01f);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// All scaling is uniform, so the X scale is the zoom relative to the fitted size.
		return mValues[Matrix.MSCALE_X];
	}

	private void resetMatrix() {
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		// Until the view is laid out and the drawable has a size, the base matrix stays identity.
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	// 限制图片不留多余空白：小于视图时居中，大于视图时边缘不进入视图内
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(rect);
			// The correction goes into the user matrix, so the draw matrix is rebuilt below to
			// include it.
			mSuppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			// In a view 1000 wide, an image from 100 to 700 gets (1000 - 600) / 2 - 100 = 100,
			// which centres it at 200..800. An image from -600 to 900 gets 1000 - 900 = 100,
			// closing the right-hand gap.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
