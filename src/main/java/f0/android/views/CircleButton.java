package f0.android.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import unnamed.Styleable;

/**
 * A round, filled button with an animated ring shown while pressed
 */
public class CircleButton extends ImageView {

	public CircleButton(Context context) {
		super(context);
		init(context, null);
	}

	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public final void init(Context context, AttributeSet attrs) {
		setFocusable(true);
		setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		setClickable(true);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);

		pressedRingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

		int color = Color.BLACK; // Defaults for when there's no attrs to read
		if (attrs != null) {
			TypedArray styledAttrs = context.obtainStyledAttributes(attrs, Styleable.CircleButton);
			color = styledAttrs.getColor(Styleable.CircleButton_cb_color, Color.BLACK);
			pressedRingWidth = (int) styledAttrs.getDimension(Styleable.CircleButton_cb_pressedRingWidth, pressedRingWidth);
			styledAttrs.recycle();
		}
		// Apply attrs
		setColor(color);
		strokePaint.setStrokeWidth(pressedRingWidth);

		int animTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		// The property name is resolved to getAnimationProgress/setAnimationProgress by
		// reflection, so renaming those methods stops the ring animating. The 0..0 range is a
		// placeholder that setPressed replaces before each start.
		animator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
		animator.setDuration(animTime);
	}

	/**
	 * Sets the active button color
	 *
	 * @param color The color
	 */
	public void setColor(int color) {
		this.color = color;
		// Provide a lighter shade for the pressed state
		pressedColor = Color.argb(
			Math.min(255, Color.alpha(color)),
			Math.min(255, Color.red(color) + 10),
			Math.min(255, Color.green(color) + 10),
			Math.min(255, Color.blue(color) + 10));
		// Update paint
		fillPaint.setColor(this.color);
		strokePaint.setColor(this.color);
		// This must follow setColor, because Paint.setColor also replaces the alpha.
		strokePaint.setAlpha(75);
		invalidate();
	}

	/**
	 * Recomputes the circle dimensions for the new size
	 */
	@Override public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Update circle dimensions
		centerX = w / 2;
		centerY = h / 2;
		radius = Math.min(w, h) / 2;
		// For a radius of 50 and a ring width of 8, innerRadius is 50 - 8 - 4 = 38. The fill
		// circle is drawn at 42, and the ring grows to 46 while the button is pressed.
		innerRadius = radius - pressedRingWidth - pressedRingWidth / 2;
	}

	/**
	 * Switches the button color to the lighter pressed shade or back to normal
	 * and animates the pressed ring
	 *
	 * @param pressed Whether the view is pressed or not
	 */
	@Override public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		if (fillPaint != null) {
			fillPaint.setColor(pressed ? pressedColor : color);
		}
		if (pressed) {
			// Pressing starts from the current progress, so an interrupted release animation
			// continues without a jump. Releasing always animates from the full width down to 0.
			animator.setFloatValues(animationProgress, pressedRingWidth);
			animator.start();
		}
		else {
			animator.setFloatValues(pressedRingWidth, 0);
			animator.start();
		}
	}

	@Override public final void onDraw(Canvas canvas) {
		// The ring is drawn first so the fill circle and the image cover its inner part.
		canvas.drawCircle(centerX, centerY, innerRadius + animationProgress, strokePaint);
		canvas.drawCircle(centerX, centerY, radius - pressedRingWidth, fillPaint);
		super.onDraw(canvas);
	}

	public float getAnimationProgress() {
		return animationProgress;
	}

	public void setAnimationProgress(float animationProgress) {
		this.animationProgress = animationProgress;
		invalidate();
	}

	public int color = Color.BLACK;
	public int pressedColor;
	public int pressedRingWidth;
	public Paint fillPaint;
	public Paint strokePaint;
	public ObjectAnimator animator;
	public float animationProgress;
	public int radius, innerRadius, centerX, centerY;
}
