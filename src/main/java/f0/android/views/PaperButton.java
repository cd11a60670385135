/*
 * Renders a pressable card: a rounded rectangle with a drop shadow, a ripple circle clipped to
 * that shape, and centered text. onTouchEvent records the touch point, the press time and a state
 * of UP, DOWN or RELEASE, then asks for a redraw. onDraw derives the shadow strength, ripple
 * radius and ripple alpha from that state and the milliseconds since the press. It keeps posting
 * redraws while DOWN or RELEASE, animating each phase over 200 ms. The inset bounds and the clip
 * path are built lazily and cleared by onSizeChanged.
 */
package f0.android.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import f0.android.Device;
import unnamed.ColorRes;
import unnamed.DimenRes;
import unnamed.Styleable;

public class PaperButton extends View {

	public int padding;

	public final Paint paperPaint;
	public int paperColor;
	public int shadowColor;
	public float shadowRadius;
	public float shadowOffsetX;
	public float shadowOffsetY;
	public RectF bounds;
	public int cornerRadius;

	public CharSequence text;
	public final TextPaint textPaint;
	public int textSize;
	public int textColor;

	private static final int UP = 1;
	private static final int DOWN = 2;
	private static final int RELEASE = 3;
	public int state = UP;

	public final Paint rippleEffect;
	public long pressTime;

	public boolean moved;
	public Rect hitRect;

	public Path clipPath;
	public final Point touchPoint = new Point();

	public PaperButton(Context context) {
		this(context, null);
	}

	public PaperButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	public PaperButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paperPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		rippleEffect = new Paint(Paint.ANTI_ALIAS_FLAG);

		if (!isInEditMode()) {
			final Resources res = Device.resources;
			padding = res.getDimensionPixelSize(DimenRes.paper_padding);

			final TypedArray a = Device.app.obtainStyledAttributes(attrs, Styleable.PaperButton);
			paperColor = a.getColor(Styleable.PaperButton_paper_color, ContextCompat.getColor(context, ColorRes.paper_button_color));
			shadowColor = a.getColor(Styleable.PaperButton_paper_shadow_color, ContextCompat.getColor(context, ColorRes.paper_button_shadow_color));
			cornerRadius = a.getDimensionPixelSize(Styleable.PaperButton_paper_corner_radius, res.getDimensionPixelSize(DimenRes.paper_button_corner_radius));
			text = a.getText(Styleable.PaperButton_paper_text);
			textSize = a.getDimensionPixelSize(Styleable.PaperButton_paper_text_size, res.getDimensionPixelSize(DimenRes.paper_text_size));
			textColor = a.getColor(Styleable.PaperButton_paper_text_color, ContextCompat.getColor(context, ColorRes.paper_text_color));
			final String fontPath = a.getString(Styleable.PaperButton_paper_font);
			if (fontPath != null) {
				final Typeface face = Typeface.createFromAsset(context.getAssets(), fontPath);
				textPaint.setTypeface(face);
			}

			shadowRadius = a.getFloat(Styleable.PaperButton_paper_shadow_radius, 8.f);
			shadowOffsetX = a.getFloat(Styleable.PaperButton_paper_shadow_offset_x, 0.f);
			shadowOffsetY = a.getFloat(Styleable.PaperButton_paper_shadow_offset_y, 4.f);

			a.recycle();

			paperPaint.setColor(paperColor);
			paperPaint.setStyle(Paint.Style.FILL);
			// The initial shadow uses one tenth of the shadow color's alpha, matching the resting
			// UP look in onDraw.
			paperPaint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, scaleAlpha(shadowColor, 0.1f));

			textPaint.setColor(textColor);
			textPaint.setTextSize(textSize);
			textPaint.setTextAlign(Paint.Align.CENTER);

			final float[] hsv = new float[3];
			Color.colorToHSV(paperColor, hsv);
			// Multiplying the HSV value by 0.9 gives the ripple a 10% darker shade of the paper
			// color, e.g. value 1.0 becomes 0.9.
			hsv[2] *= 0.9f;
			rippleEffect.setColor(Color.HSVToColor(hsv));

			// enable onDraw and software rendering for the shadow layer
			setWillNotDraw(false);
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Keeps the RGB channels and multiplies only the alpha, rounding; an opaque color with factor
	 * 0.1 gets alpha round(25.5) = 26.
	 */
	public static int scaleAlpha(int color, final float factor) {
		final int alpha = Math.round(Color.alpha(color) * factor);
		final int red = Color.red(color);
		final int green = Color.green(color);
		final int blue = Color.blue(color);
		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * This is computed on the first call after a size change, from the size at that moment minus
	 * padding on each side. clipPath is cached the same way; onSizeChanged drops both.
	 */
	private RectF getRectF() {
		if (bounds == null) {
			bounds = new RectF();
			bounds.left = padding;
			bounds.top = padding;
			bounds.right = getWidth() - padding;
			bounds.bottom = getHeight() - padding;
		}
		return bounds;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bounds = null;
		clipPath = null;
	}

	@Override
	public final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		int shadow = scaleAlpha(shadowColor, 0.1f);
		int circle = 0;
		final long time = System.currentTimeMillis() - pressTime;
		switch (state) {
			case UP:
				shadow = scaleAlpha(shadowColor, 0.1f);
				break;
			case DOWN:
				if (time < 200) {
					rippleEffect.setAlpha(255);
					// Over the first 200 ms the shadow factor rises from 0.1 to 0.4 and the ripple
					// radius from 0 to half the width; at 100 ms on a 400 px view the radius is
					// 40000 / 2 / 200 = 100.
					shadow = scaleAlpha(shadowColor, 0.1f + 0.3f * time / 200f);
					circle = Math.round(getWidth() * time / 2 / 200);
				} else {
					rippleEffect.setAlpha(255);
					shadow = scaleAlpha(shadowColor, 0.4f);
					circle = getWidth() / 2;
				}
				// Posting another redraw on every frame keeps the animation running until the
				// state changes.
				postInvalidate();
				break;
			case RELEASE:
				if (time < 200) {
					// ms counts down the time left, so the shadow falls back from 0.4 to 0.1, the
					// radius grows from half to the full width and the alpha fades from 255 to 0;
					// at 100 ms on a 400 px view that is factor 0.25, radius 300 and alpha 25500 /
					// 200 = 127.
					final long ms = 200 - time;
					// paper
					shadow = scaleAlpha(shadowColor, 0.1f + 0.3f * ms / 200f);
					// ripple effect
					circle = getWidth() / 2 + Math.round(getWidth() * time / 2 / 200);
					rippleEffect.setAlpha(Math.round(255 * ms / 200));
				} else {
					state = UP;
					// paper
					shadow = scaleAlpha(shadowColor, 0.1f);
					// ripple effect
					rippleEffect.setAlpha(0);
				}
				postInvalidate();
				break;
		}

		// paper
		paperPaint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadow);
		canvas.drawRoundRect(getRectF(), cornerRadius, cornerRadius, paperPaint);

		// ripple effect
		canvas.save();
		// Only the pressed and releasing states clip the ripple to the rounded bounds; the path is
		// cached until the next size change.
		if (state == DOWN || state == RELEASE) {
			if (clipPath == null) {
				clipPath = new Path();
				clipPath.addRoundRect(getRectF(), cornerRadius, cornerRadius, Path.Direction.CW);
			}
			canvas.clipPath(clipPath);
		}
		canvas.drawCircle(touchPoint.x, touchPoint.y, circle, rippleEffect);
		canvas.restore();

		// text
		if (text != null && text.length() > 0) {
			final int y = getHeight() / 2;
			// ascent is negative, so subtracting half of descent plus ascent centers the glyphs
			// vertically; with ascent -30 and descent 8 the baseline sits 11 px below the middle.
			final int textBaseline = (int) (y - (textPaint.descent() + textPaint.ascent()) / 2);
			canvas.drawText(text.toString(), getWidth()/2, textBaseline, textPaint);
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public final boolean onTouchEvent(final MotionEvent e) {
		final int action = e.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				moved = false;
				// The view's own frame in parent coordinates; ACTION_MOVE compares against it and
				// depends on it having been set here.
				hitRect = new Rect(getLeft(), getTop(), getRight(), getBottom());

				final int x = Math.round(e.getX());
				final int y = Math.round(e.getY());

				touchPoint.set(x, y);
				state = DOWN;
				pressTime = System.currentTimeMillis();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// A drag that left the frame suppresses both the release animation and the click.
				if (!moved) {
					state = RELEASE;
					pressTime = System.currentTimeMillis();
					invalidate();
					this.performClick();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				state = UP;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				// Adding getLeft and getTop converts the view-local event position into the parent
				// coordinates of hitRect.
				final int relX = getLeft() + (int) e.getX();
				final int relY = getTop() + (int) e.getY();
				if (!hitRect.contains(relX, relY)) {
					moved = true;
					state = UP;
					invalidate();
				}
				break;
		}
		// Consuming every event keeps the following MOVE, UP and CANCEL events coming to this
		// view.
		return true;
	}

	public void setColor(final int color) {
		this.paperColor = color;
		paperPaint.setColor(color);
		invalidate();
	}

	public void setShadowColor(final int color) {
		this.shadowColor = color;
		paperPaint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, color);
		invalidate();
	}

	public void setText(final String text) {
		this.text = text;
		invalidate();
	}

	public void setTextColor(final int color) {
		this.textColor = color;
		textPaint.setColor(color);
		invalidate();
	}

	public void setTextSize(final int textSize) {
		this.textSize = textSize;
		textPaint.setTextSize(textSize);
		invalidate();
	}

}
