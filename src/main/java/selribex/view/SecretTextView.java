/*
 * Draws a short text value as a custom view, splitting all-digit values into two space-separated
 * halves and shrinking the font when a nine-digit sample won't fit the available width. onMeasure
 * scales the shared paint's text size from textSizePx, and onDraw reuses that paint, so drawing
 * depends on the size left by the latest measure pass. setText, setTextColor and setTextSizeSp
 * update state and request a redraw or relayout. Accessibility services get a fixed description
 * instead of the text.
 */
package selribex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.ColorInt;

import unnamed.PatternChecker;
import unnamed.DefaultConstructorMarker;
import unnamed.TextHelper;
import unnamed.FontResources;

public final class SecretTextView extends View {
    public static final Companion companion = new Companion(null);
    public final PatternChecker numAndDashes;
    public final Paint paint;
    public String text;
    /**
     * Unscaled size in pixels; the paint's own text size may be smaller after onMeasure applies
     * its scale.
     */
    public float textSizePx;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public SecretTextView(Context context) {
        this(context, null, 2, null);
    }

    /**
     * Bit 2 of the mask replaces attributeSet with null, which is how the one-argument constructor
     * builds the view without attributes.
     */
    public /* synthetic */ SecretTextView(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public SecretTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.numAndDashes = new PatternChecker("^[0-9\\u2012]+$");
        Paint paint = new Paint(1);
        paint.setTypeface(context.getResources().getFont(FontResources.inter));
        this.paint = paint;
        this.text = "";
        setImportantForAccessibility(4);
        // Index 0 of the returned array is read as a color and index 1 as a dimension, matching
        // the order of these two attribute ids.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, new int[]{16842904, 16842901});
        paint.setColor(obtainStyledAttributes.getColor(0, -16777216));
        float dimension = obtainStyledAttributes.getDimension(1, -1.0f);
        float applyDimension = TypedValue.applyDimension(2, 40.0f, getResources().getDisplayMetrics());
        // A missing or non-positive size falls back to 40sp converted to pixels.
        if (!(dimension > 0.0f)) {
            dimension = applyDimension;
        }
        this.textSizePx = dimension;
        paint.setTextSize(dimension);
        obtainStyledAttributes.recycle();
    }

    // Numeric codes are shown as two halves separated by a space.
    private final String getRenderedValue() {
        if (!this.numAndDashes.matches(this.text) || this.text.length() <= 0) {
            return this.text;
        }
        // The first half gets the shorter part when the length is odd, e.g. "123456789" gives 4,
        // so it renders as "1234 56789".
        int length = this.text.length() / 2;
        String substring = this.text.substring(0, length);
        String substring2 = this.text.substring(length);
        return substring + " " + substring2;
    }

    public final PatternChecker getNUM_AND_DASHES() {
        return this.numAndDashes;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String renderedValue = getRenderedValue();
        Paint paint = this.paint;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float text = paint.measureText(renderedValue);
        float paddingLeft;
        // In right-to-left layout the text is right-aligned against the right padding; otherwise
        // it starts at the left padding.
        if (getLayoutDirection() == 1) {
            paddingLeft = (getWidth() - getPaddingRight()) - text;
        } else {
            paddingLeft = getPaddingLeft();
        }
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        float paddingTop = (getHeight() - getPaddingTop()) - getPaddingBottom();
        // The baseline centers the ascent-to-descent box in the padded height; with height 100,
        // padding 10 and 10, text height 40 and ascent -30, the box top is 30 and the baseline 60.
        canvas.drawText(
                renderedValue,
                paddingLeft,
                ((paddingTop - textHeight) / 2.0f) + getPaddingTop() - fontMetrics.ascent,
                paint
        );
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        accessibilityNodeInfo.setText(null);
        accessibilityNodeInfo.setContentDescription("Hidden value");
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST and EXACTLY both subtract horizontal padding; any other mode yields
        // Integer.MAX_VALUE, so no shrinking happens.
        int availableWidth = mode != Integer.MIN_VALUE ? mode != 1073741824 ? Integer.MAX_VALUE : specWidth - (getPaddingLeft() + getPaddingRight()) : specWidth - (getPaddingLeft() + getPaddingRight());
        float baseTextSize = this.textSizePx;
        Paint paint = this.paint;
        float textSize = paint.getTextSize();
        // The sample is measured at the base size so the scale does not compound across measure
        // passes; the old size is restored right after, before the scaled size replaces it.
        paint.setTextSize(baseTextSize);
        float measureText = paint.measureText(TextHelper.repeat("0", 4) + " " + TextHelper.repeat("0", 5));
        paint.setTextSize(textSize);
        // Shrink the text when a nine-digit sample does not fit the available width.
        float scale = (1 <= availableWidth && availableWidth < (int) measureText) ? ((float) availableWidth) / measureText : 1.0f;
        paint.setTextSize(this.textSizePx * scale);
        int textWidth = (int) ((float) Math.ceil(paint.measureText(getRenderedValue())));
        int textHeight = (int) ((float) Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent));
        setMeasuredDimension(View.resolveSize((getPaddingLeft() + textWidth + getPaddingRight()), widthMeasureSpec), View.resolveSize((getPaddingTop() + textHeight + getPaddingBottom()), heightMeasureSpec));
    }

    public final void setText(String str) {
        // The old rendered length must be read before text is replaced.
        int length = getRenderedValue().length();
        this.text = str;
        // Only a change in rendered length (digits are split by a space) can change the measured
        // width, but the view is always redrawn.
        if (getRenderedValue().length() != length) {
            requestLayout();
        }
        invalidate();
    }

    /**
     * Color doesn't affect size, so only a redraw is requested.
     */
    public final void setTextColor(@ColorInt int color) {
        this.paint.setColor(color);
        invalidate();
    }

    public final void setTextSizeSp(float sizeSp) {
        float applyDimension = TypedValue.applyDimension(2, sizeSp, getResources().getDisplayMetrics());
        this.textSizePx = applyDimension;
        this.paint.setTextSize(applyDimension);
        // A relayout reruns onMeasure so the new base size gets scaled to fit again.
        requestLayout();
        invalidate();
    }
}
