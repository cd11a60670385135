/*
 * Draws a circular progress indicator in one of two modes, each handled by its own Drawable: an
 * endlessly animated spinning arc, or a determinate arc. The constructor reads color, size, mode,
 * stroke width and max from XML attributes, falling back to resource defaults. After that, the
 * view passes its size to the active drawable as bounds and paints it in draw. Attach, detach,
 * visibility changes and setIndeterminate start or stop the spinner, which runs only while the
 * view is attached, visible and indeterminate.
 */
package f0.android.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import f0.android.Device;

import java.nio.charset.Charset;

import unnamed.BoolRes;
import unnamed.ColorRes;
import unnamed.DimenRes;
import unnamed.IntegerRes;
import unnamed.Styleable;

public class CircularProgress extends View {

	public CircularProgress(Context context) {
		this(context, null);
	}

	public CircularProgress(Context context, AttributeSet attrs) {
		// Both shorter constructors chain here with a default style of 0.
		this(context, attrs, 0);
	}

	public CircularProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// In the layout editor nothing is read and no drawable is created, so fields keep their
		// zero defaults (not indeterminate, max 0) and draw paints only the base view.
		if (!isInEditMode()) {
			// Attributes resolve through Device.app instead of the context argument, and this
			// two-argument form applies no defStyle.
			TypedArray styledAttrs = Device.app.obtainStyledAttributes(attrs, Styleable.CircularProgress);
			color = styledAttrs.getColor(Styleable.CircularProgress_circular_progress_color, ContextCompat.getColor(context, ColorRes.circular_progress_color));
			// Size is an index used by onMeasure: 0 small, 1 normal (the default), 2 large; any
			// other value measures to 0.
			size = styledAttrs.getInt(Styleable.CircularProgress_circular_progress_size, 1);
			Resources resources = Device.resources;
			indeterminate = styledAttrs.getBoolean(Styleable.CircularProgress_circular_progress_indeterminate, resources.getBoolean(BoolRes.circular_progress_indeterminate));
			borderWidth = styledAttrs.getDimensionPixelSize(Styleable.CircularProgress_circular_progress_border_width, resources.getDimensionPixelSize(DimenRes.circular_progress_border_width));
			styledAttrs.getInteger(Styleable.CircularProgress_circular_progress_duration, 200);
			// setProgress rejects any value above this limit.
			max = styledAttrs.getInteger(Styleable.CircularProgress_circular_progress_max, resources.getInteger(IntegerRes.circular_progress_max));
			styledAttrs.recycle();

			// Only the drawable for the mode read here is created, and the other field stays null
			// until setIndeterminate switches to its mode.
			// The callback lets the drawable's invalidateSelf redraw this view.
			if (indeterminate) {
				indeterminateDrawable = new IndeterminateDrawable(color, borderWidth);
				indeterminateDrawable.setCallback(this);
			}
			else {
				determinateDrawable = new DeterminateDrawable(color, borderWidth, 0);
				determinateDrawable.setCallback(this);
			}
		}
	}

	@Override public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The drawable is non-null here whenever indeterminate is true, since the constructor and
		// setIndeterminate create it before the flag can become true.
		if (indeterminate && getVisibility() == VISIBLE) {
			indeterminateDrawable.start();
		}
	}

	@Override public final void onDetachedFromWindow() {
		// Stopping on detach cancels both animators so they no longer drive a view that has left
		// its window.
		if (indeterminate) {
			indeterminateDrawable.stop();
		}
		super.onDetachedFromWindow();
	}

	@Override public final void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Only an existing spinner in indeterminate mode reacts; becoming VISIBLE restarts it, and
		// INVISIBLE or GONE cancels its animators.
		if (indeterminateDrawable == null || !indeterminate) {
			return;
		}
		if (visibility == VISIBLE) {
			indeterminateDrawable.start();
		}
		else {
			indeterminateDrawable.stop();
		}
	}

	/**
	 * A drawable's invalidateSelf reaches View.invalidateDrawable, which redraws only if this
	 * returns true, so every animation frame depends on accepting the drawable of the current
	 * mode.
	 */
	@Override public final boolean verifyDrawable(Drawable who) {
		if (indeterminate) {
			return who == indeterminateDrawable || super.verifyDrawable(who);
		}
		else {
			return who == determinateDrawable || super.verifyDrawable(who);
		}
	}

	/**
	 * Initializes drawable with new size if any
	 */
	@Override public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (indeterminate) {
			if (indeterminateDrawable != null) {
				// Bounds span the whole view; the drawable's onBoundsChange then insets its arc by
				// half the stroke plus half a pixel, so a 100-pixel view with a 4-pixel stroke
				// gets an arc from 2.5 to 97.5.
				indeterminateDrawable.setBounds(0, 0, w, h);
			}
		}
		else if (determinateDrawable != null) {
			determinateDrawable.setBounds(0, 0, w, h);
		}
	}

  /*
   * Draw the progress indicator
   */

	@Override public final void draw(Canvas canvas) {
		// Background and content are drawn first, with the active drawable on top.
		super.draw(canvas);
		if (indeterminate) {
			if (indeterminateDrawable != null) {
				indeterminateDrawable.draw(canvas);
			}
		}
		else if (determinateDrawable != null) {
			determinateDrawable.draw(canvas);
		}
	}

	@Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Only when both dimensions are AT_MOST, as with wrap_content, is the view forced to a
		// square chosen by size; EXACTLY or UNSPECIFIED specs pass through unchanged.
		if (widthMode == MeasureSpec.AT_MOST &&
			heightMode == MeasureSpec.AT_MOST) {
			int giveSize;
			switch (size) {
				case 0: {
					giveSize = Device.resources.getDimensionPixelSize(DimenRes.circular_progress_small_size);
					break;
				}
				case 1: {
					giveSize = Device.resources.getDimensionPixelSize(DimenRes.circular_progress_normal_size);
					break;
				}
				case 2: {
					giveSize = Device.resources.getDimensionPixelSize(DimenRes.circular_progress_large_size);
					break;
				}
				default: {
					giveSize = 0;
					break;
				}
			}
			// Both specs become EXACTLY with the same value, so the superclass records a square of
			// giveSize pixels.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(giveSize, MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(giveSize, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Sets the progress to a specific value; ignored while indeterminate
	 * or when the value is outside 0..max
	 */
	public void setProgress(int progress) {
		// With max 100, setProgress(150) or setProgress(-1) changes nothing, and neither does any
		// call while indeterminate.
		if (indeterminate || progress > max || progress < 0) {
			return;
		}
		this.progress = progress;
		invalidate();
	}

  /*
   * Getters and setters
   */

	/**
	 * Sets the progress indicator color in RGB
	 */
	@SuppressWarnings("unused")
	public void setColor(int color) {
		this.color = color;
		// Either drawable may still be null, so each is updated only if it exists; one created
		// later takes its color from this field.
		if (indeterminateDrawable != null) {
			indeterminateDrawable.paint.setColor(color);
		}
		if (determinateDrawable != null) {
			determinateDrawable.paint.setColor(color);
		}
		invalidate();
	}

	/**
	 * Turns the indeterminate mode on or off.
	 */
	public void setIndeterminate(boolean indeterminate) {
		// The drawable for the new mode is created here if the constructor made only the other one.
		if (indeterminate && indeterminateDrawable == null) {
			indeterminateDrawable = new IndeterminateDrawable(color, borderWidth);
			indeterminateDrawable.setCallback(this);
			// onSizeChanged fires only when the size changes, so a drawable created after layout
			// gets the current size here directly.
			indeterminateDrawable.setBounds(0, 0, getWidth(), getHeight());
		}
		else if (!indeterminate && determinateDrawable == null) {
			determinateDrawable = new DeterminateDrawable(color, borderWidth, 0);
			determinateDrawable.setCallback(this);
			determinateDrawable.setBounds(0, 0, getWidth(), getHeight());
		}
		this.indeterminate = indeterminate;
		// The animation runs only in indeterminate mode while attached and visible, as in the
		// attach and visibility callbacks.
		if (indeterminate && isAttachedToWindow() && getVisibility() == VISIBLE) {
			indeterminateDrawable.start();
		}
		else if (indeterminateDrawable != null) {
			// Any other case stops an existing spinner; stop returns at once if it was not
			// running.
			indeterminateDrawable.stop();
		}
		invalidate();
	}

	/**
	 * Returns the currently set progress, or 0 while indeterminate
	 *
	 * @return The progress between 0 and MAX
	 */
	public synchronized int getProgress() {
		return indeterminate ? 0 : progress;
	}

	/**
	 * Return the upper limit of this progress bar's range
	 *
	 * @return A positive integer that is greater than or equal to 0
	 */
	public synchronized int getMax() {
		return max;
	}

	/**
	 * Sets the upper range limit of this progress bar
	 */
	@SuppressWarnings("SameParameterInspection")
	public synchronized void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		if (max != this.max) {
			this.max = max;
			// postInvalidate queues the redraw on the UI thread, so this setter may also be called
			// from another thread.
			postInvalidate();
			// Progress is clamped after max changes, so progress 80 with setMax(50) becomes 50;
			// passing the current max again skips both the redraw and the clamp.
			if (progress > max) {
				progress = max;
			}
		}
	}

	/**
	 * Builds a square centred in the view, inset by borderWidth on each side, and caches it in
	 * arcRect. For a 100 by 60 view with border 4, actualSize is min(92, 52) = 52, giving left 24,
	 * top 4, right 76, bottom 56.
	 */
	private RectF getArcRectF() {
		if (arcRect == null) {
			final RectF arcRectF = new RectF();
			final int actualSize = Math.min(getWidth() - borderWidth * 2, getHeight() - borderWidth * 2);
			arcRectF.left = (getWidth() - actualSize) / 2;
			arcRectF.top = (getHeight() - actualSize) / 2;
			arcRectF.right = getWidth() - (getWidth() - actualSize) / 2;
			arcRectF.bottom = getHeight() - (getHeight() - actualSize) / 2;

			arcRect = arcRectF;
		}
		return arcRect;
	}

	/* ============================================================================
	 * ============================ Fields ========================================
	 * ============================================================================ */
	public RectF arcRect;
	/**
	 * setProgress and setMax keep progress within 0..max; color is kept so a drawable created
	 * later can use it.
	 */
	public int max, progress, color;
	public int borderWidth, size;
	public boolean indeterminate;
	public IndeterminateDrawable indeterminateDrawable;
	public DeterminateDrawable determinateDrawable;

	/* ============================================================================
	 * ========================= Inner drawable classes ===========================
	 * ============================================================================ */

	/**
	 * The indeterminate progress drawable.
	 */
	public static class IndeterminateDrawable extends Drawable implements Animatable {

		public IndeterminateDrawable(int color, float strokeWidth) {
			// Given one target value, the animator starts from the property's current angle and
			// turns it linearly toward 360 every 2 seconds, restarting forever.
			angleAnimator = ObjectAnimator.ofFloat(this, new AngleProperty(), 360);
			angleAnimator.setInterpolator(new LinearInterpolator());
			angleAnimator.setDuration(2000);
			angleAnimator.setRepeatMode(ObjectAnimator.RESTART);
			angleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			// The arc length moves toward 300 degrees over 600 ms with deceleration, repeating
			// forever; ArcAnimatorListener receives this animator's lifecycle and repeat events.
			arcAnimator = ObjectAnimator.ofFloat(this, new ArcProperty(), 300);
			arcAnimator.setInterpolator(new DecelerateInterpolator());
			arcAnimator.setDuration(600);
			arcAnimator.setRepeatMode(ObjectAnimator.RESTART);
			arcAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			arcAnimator.addListener(new ArcAnimatorListener(this));

			this.strokeWidth = strokeWidth;
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(color);
		}

		@Override public final void start() {
			// The running flag turns repeated start or stop calls into no-ops, so the view's
			// attach, visibility and mode callbacks can call them freely.
			if (running) {
				return;
			}
			running = true;
			angleAnimator.start();
			arcAnimator.start();
			invalidateSelf();
		}

		@Override public final boolean isRunning() {
			return running;
		}

		@Override public final void stop() {
			if (!running) {
				return;
			}
			running = false;
			angleAnimator.cancel();
			arcAnimator.cancel();
			invalidateSelf();
		}

		@Override public final void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// Update arc bounds relative to new drawable bounds
			arcRect.left = strokeWidth / 2f + bounds.left + .5f;
			arcRect.right = bounds.right - strokeWidth / 2f - .5f;
			arcRect.top = strokeWidth / 2f + bounds.top + .5f;
			arcRect.bottom = bounds.bottom - strokeWidth / 2f - .5f;
		}

		@Override public final void draw(Canvas canvas) {
			final float startAngle;
			final float sweepAngle;
			// reverse picks which part of the circle is painted. With angle 90, startOffset 0 and
			// arc 100, the reverse case draws from 90 and sweeps 130 degrees, and the other case
			// draws from 190 and sweeps 230. While arc stays between 0 and 300, each sweep stays
			// between 30 and 330 degrees.
			if (reverse) {
				startAngle = angle - startOffset;
				sweepAngle = arc + 30;
			}
			else {
				startAngle = angle - startOffset + arc;
				sweepAngle = 360 - arc - 30;
			}
			canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
		}

		@Override public final void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override public final void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override public final int getOpacity() {
			return PixelFormat.TRANSPARENT;
		}

		/**
		 * running records whether start has been called without a later stop.
		 */
		public boolean reverse, running;
		public float angle = 0f;
		public float startOffset = 0f;
		public float arc = 0f;
		public final RectF arcRect = new RectF();
		public final float strokeWidth;
		public final Paint paint;
		public final ObjectAnimator arcAnimator;
		public final ObjectAnimator angleAnimator;

		public static class AngleProperty extends Property<IndeterminateDrawable, Float> {

			public AngleProperty() {
				super(Float.class, "angle");
			}

			@Override public final Float get(IndeterminateDrawable object) {
				return object.angle;
			}

			/**
			 * Each animation frame writes the value and calls invalidateSelf, which redraws the
			 * owning view through the callback.
			 */
			@Override public final void set(IndeterminateDrawable object, Float value) {
				object.angle = value;
				object.invalidateSelf();
			}
		}

		public static class ArcProperty extends Property<IndeterminateDrawable, Float> {

			public ArcProperty() {
				super(Float.class, "arc");
			}

			@Override public final Float get(IndeterminateDrawable object) {
				return object.arc;
			}

			@Override public final void set(IndeterminateDrawable object, Float value) {
				object.arc = value;
				object.invalidateSelf();
			}
		}
	}

	/**
	 * The determinate progress drawable.
	 */
	public static class DeterminateDrawable extends Drawable {
		/**
		 * onBoundsChange fills arcRect, so the arc has no size until bounds are set.
		 */
		public final RectF arcRect = new RectF();
		public final Paint paint;
		public final float strokeWidth;

		public DeterminateDrawable(int color, int strokeWidth, @SuppressWarnings("unused") int max) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(color);
			this.strokeWidth = strokeWidth;
		}

		@Override public final void onBoundsChange(Rect bounds) {
			Charset utf8 = Device.utf8;
			super.onBoundsChange(bounds);
			// Update arc bounds relative to new drawable bounds
			arcRect.left = strokeWidth / 2f + bounds.left + .5f;
			arcRect.right = bounds.right - strokeWidth / 2f - .5f;
			arcRect.top = strokeWidth / 2f + bounds.top + .5f;
			arcRect.bottom = bounds.bottom - strokeWidth / 2f - .5f;
		}

		@Override public final void draw(Canvas canvas) {
			// Angles start at 3 o'clock and run clockwise, so -90 starts the arc at the top and it
			// sweeps a fixed 20 degrees.
			canvas.drawArc(arcRect, -90, 20, false, paint);
		}

		@Override public final void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override public final void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override public final int getOpacity() {
			return PixelFormat.TRANSPARENT;
		}
	}
}
