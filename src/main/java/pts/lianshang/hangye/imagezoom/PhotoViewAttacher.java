/*
 * Adds pinch zoom between 1x and 3x and a single-tap callback to an ImageView by taking over its
 * touch listener and image matrix. Whenever the scale or the layout changes, update rebuilds the
 * matrix from scratch. It first fits and centers the drawable in the view, then applies
 * suppMatrix, which holds only the user's zoom. cleanup detaches the listeners and drops the view,
 * after which update does nothing.
 */
package pts.lianshang.hangye.imagezoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双指缩放(1 至 3 倍)和单击回调
 */
public class PhotoViewAttacher implements View.OnTouchListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	private static final float MAX_SCALE = 3f;

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private ImageView imageView;
	private OnViewTapListener onViewTapListener;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private Matrix suppMatrix = new Matrix();// 用户的缩放, 作用在居中适配之后
	private Matrix drawMatrix = new Matrix();
	private float scale = 1f;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// setImageMatrix only takes effect with the MATRIX scale type.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The step is clamped so the running scale stays within 1 to MAX_SCALE.
						// For example, at scale 2.5 a pinch factor of 1.5 is cut to 1.2, giving 3;
						// at scale 1.2 a factor of 0.5 is raised to about 0.83, giving 1.
						float factor = Math.max(1f / scale, Math.min(
								detector.getScaleFactor(), MAX_SCALE / scale));
						scale *= factor;
						if (scale < 1.001f) {// 回到原大小时去掉偏移
							scale = 1f;
							suppMatrix.reset();
						} else {
							// Scaling around the gesture focus keeps the point under the fingers
							// in place.
							suppMatrix.postScale(factor, factor,
									detector.getFocusX(), detector.getFocusY());
						}
						update();
						return true;
					}
				});
		gestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (onViewTapListener != null && PhotoViewAttacher.this.imageView != null)
							onViewTapListener.onViewTap(PhotoViewAttacher.this.imageView,
									e.getX(), e.getY());
						return true;
					}
				});
		update();
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		onViewTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true keeps the whole gesture stream coming to both detectors.
		return true;
	}

	@Override
	public void onGlobalLayout() {
		update();
	}

	/**
	 * 图片先居中适配到 View 内, 再应用用户的缩放
	 */
	private void update() {
		Drawable d = imageView == null ? null : imageView.getDrawable();
		// Before the first layout the view's width is 0; onGlobalLayout calls update again once
		// sizes are known.
		if (d == null || d.getIntrinsicWidth() <= 0 || imageView.getWidth() == 0)
			return;
		drawMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(),
				d.getIntrinsicHeight()), new RectF(0, 0, imageView.getWidth(),
				imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	@SuppressWarnings("deprecation")
	public void cleanup() {
		if (imageView != null) {
			imageView.setOnTouchListener(null);
			imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		imageView = null;
		onViewTapListener = null;
	}
}
