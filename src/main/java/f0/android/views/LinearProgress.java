/*
 * Draws a horizontal line across the view's full width at mid-height in a translucent track paint,
 * then draws a solid segment over it from the left edge to the horizontal center. Both use the
 * same color and stroke width. These come from styled attributes, with app resources as the
 * fallback, and are pushed into the paints once at construction. The setters update the field and
 * the paints together and request a redraw.
 */
package f0.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import f0.android.Device;
import unnamed.ColorRes;
import unnamed.DimenRes;
import unnamed.Styleable;

/**
 * Horizontal line progress indicator with a faded track and a solid progress segment.
 */
@SuppressWarnings("ALL")
public class LinearProgress extends View {

	public final Paint trackPaint;
	public final Paint fadedPaint;
	public final Paint progressPaint;

	public int color;
	public int lineWidth;

	public LinearProgress(Context context) {
		this(context, null);
	}

	public LinearProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinearProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fadedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// In the layout editor the attribute and resource lookup is skipped, so the paints keep
		// their default settings.
		if (!isInEditMode()) {
			final TypedArray a = Device.app.obtainStyledAttributes(attrs, Styleable.LinearProgress);
			color = a.getColor(Styleable.LinearProgress_linear_progress_color,
					ContextCompat.getColor(context, ColorRes.linear_progress_color));
			lineWidth = a.getDimensionPixelSize(Styleable.LinearProgress_linear_progress_line_width,
					Device.resources.getDimensionPixelSize(DimenRes.circular_progress_border_width));
			a.recycle();

			trackPaint.setColor(color);
			// Alpha 60 of 255 leaves the track at roughly a quarter opacity behind the opaque
			// progress segment.
			trackPaint.setAlpha(60);
			trackPaint.setStrokeWidth(lineWidth);

			fadedPaint.setColor(color);
			fadedPaint.setAlpha(60);

			progressPaint.setColor(color);
			progressPaint.setStrokeWidth(lineWidth);
		}
	}

	private void setColor(int color) {
		this.color = color;
		trackPaint.setColor(color);
		fadedPaint.setColor(this.color);
		progressPaint.setColor(this.color);
		invalidate();
	}

	private void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
		trackPaint.setStrokeWidth(lineWidth);
		progressPaint.setStrokeWidth(this.lineWidth);
		invalidate();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both lines share the y of getHeight() / 2 with integer division, so a 25 px tall view
		// draws at y = 12.
		canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, trackPaint);
		canvas.drawLine(0, getHeight() / 2, getWidth() / 2, getHeight() / 2, progressPaint);
	}

}
