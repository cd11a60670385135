/*
 * Draws a row of PIN placeholders as rounded squares, fills them as digits arrive, and calls a
 * listener once the set length is reached. Callers set the length (0 to 8) with setPinLength,
 * which picks the gap between squares and requests layout; onMeasure then shrinks the square size
 * to fit the width, and onDraw centers the row and fills one square per entered digit. Digits come
 * in through handleKeyEvent or appendDigit and go out through deleteDigit, while clear resets the
 * entry. The newest square pulses through a ValueAnimator whose progress and index are fields read
 * by onDraw, and the content description is refreshed so a polite live region announces progress.
 */
package selribex.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import unnamed.OnPinCompleteListener;
import unnamed.R;

/**
 * Custom view that draws PIN entry dots as rounded squares; entered
 * digits are drawn filled with a round accent in the middle.
 *
 * The spacing between dots scales based on the number of digits:
 * <ul>
 *   <li>0..4 digits: {@link #LARGE_DOT_DP}
 *   <li>5..6 digits: {@link #MEDIUM_DOT_DP}
 *   <li>7..8 digits: {@link #SMALL_DOT_DP}
 * </ul>
 *
 * Key input is passed in through {@link #handleKeyEvent}, which handles
 * {@link KeyEvent#KEYCODE_0}-{@link KeyEvent#KEYCODE_9}, the numpad digits,
 * {@link KeyEvent#KEYCODE_DEL}, and {@link KeyEvent#KEYCODE_ESCAPE}.
 */
public final class PinDotsView extends View {

    /**
     * Gaps in dp between squares; setPinLength picks one and the constructor converts all three to
     * pixels.
     */
    public static final float LARGE_DOT_DP = 18f;
    public static final float MEDIUM_DOT_DP = 12f;
    public static final float SMALL_DOT_DP = 8f;

    /** Listener for a completed PIN. */
    public OnPinCompleteListener onComplete;

    /** The entered PIN once all digits are in; null otherwise. */
    public String pin;

    /**
     * Pixel bounds for the square size, which onMeasure applies only when it has to shrink the
     * row; at density 2 they are 108 and 40 px.
     */
    public final float maxDotSize;
    public final float minDotSize;
    public final float largeSpacing;
    public final float mediumSpacing;
    public final float smallSpacing;
    /**
     * Corner radius and center-circle radius as fractions of the square size; at the 54dp maximum
     * they come to 11dp and 6dp.
     */
    public final float cornerRatio = 0.2037037f;
    public final float circleRatio = 0.11111111f;

    /** The expected number of digits; 0 means none. */
    public int pinLength;

    /**
     * Current square size in px; it starts at maxDotSize, only onMeasure recomputes it, and onDraw
     * relies on that value.
     */
    public float dotSize;

    /**
     * Current gap in px, chosen from pinLength by setPinLength.
     */
    public float spacing;

    /** Whether digits are accepted. */
    public boolean accepting = true;

    /**
     * Entered digits; its length is the count of filled squares, and appendDigit refuses to grow
     * it past pinLength.
     */
    public final StringBuilder pinBuilder = new StringBuilder();

    /**
     * Index of the square currently pulsing, or -1 for none; animationProgress runs from 0 to 1
     * during a pulse and rests at 1, which draws full size.
     */
    public int activeIndex = -1;
    public float animationProgress = 1f;
    /**
     * The running pulse, kept so resetAnimation can cancel it; null when none runs.
     */
    public ValueAnimator animator;

    /**
     * Filled squares use filledPaint, accentStrokePaint and accentFillPaint, and empty squares use
     * the two empty paints; dotRect is reused for every square, so onDraw allocates nothing per
     * frame.
     */
    public final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint accentStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint accentFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint emptyFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint emptyStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF dotRect = new RectF();

    public PinDotsView(Context context) {
        this(context, null);
    }

    public PinDotsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinDotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every dp size becomes pixels here; at density 3 the square ranges from 60 to 162 px and
        // strokes are 6 px wide.
        float density = context.getResources().getDisplayMetrics().density;
        maxDotSize = 54f * density;
        minDotSize = 20f * density;
        largeSpacing = LARGE_DOT_DP * density;
        mediumSpacing = MEDIUM_DOT_DP * density;
        smallSpacing = SMALL_DOT_DP * density;
        float strokeWidth = 2f * density;

        // Starts at the largest size and gap until setPinLength and onMeasure adjust them.
        this.dotSize = maxDotSize;
        this.spacing = largeSpacing;

        filledPaint.setColor(context.getColor(R.color.pin_dot_filled_bg));
        filledPaint.setStyle(Paint.Style.FILL);

        accentStrokePaint.setColor(context.getColor(R.color.pin_dot_accent));
        accentStrokePaint.setStyle(Paint.Style.STROKE);
        accentStrokePaint.setStrokeWidth(strokeWidth);

        accentFillPaint.setColor(context.getColor(R.color.pin_dot_accent));
        accentFillPaint.setStyle(Paint.Style.FILL);

        emptyFillPaint.setColor(context.getColor(R.color.pin_dot_empty_bg));
        emptyFillPaint.setStyle(Paint.Style.FILL);

        emptyStrokePaint.setColor(context.getColor(R.color.pin_dot_empty));
        emptyStrokePaint.setStyle(Paint.Style.STROKE);
        emptyStrokePaint.setStrokeWidth(strokeWidth);

        // With a polite live region, the content description set by updateDescription is announced
        // without interrupting other speech.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        setAccessibilityLiveRegion(ACCESSIBILITY_LIVE_REGION_POLITE);
    }

    public void setAccepting(boolean accepting) {
        this.accepting = accepting;
    }

    public void setOnComplete(OnPinCompleteListener listener) {
        this.onComplete = listener;
    }

    public void setPinLength(int length) {
        // Only 0 to 8 digits are allowed, matching the three spacing bands; an equal length
        // returns early so no layout pass is requested, and entered digits are not trimmed here.
        if (length < 0 || length >= 9) {
            throw new IllegalArgumentException("pinLength " + length + " out of range");
        }
        if (pinLength == length) {
            return;
        }
        this.pinLength = length;
        if (length < 5) {
            spacing = largeSpacing; // 0–4 digits
        } else if (length < 7) {
            spacing = mediumSpacing; // 5–6 digits
        } else {
            spacing = smallSpacing; // 7–8 digits
        }
        // The gap and the length both change the measured width, so a new layout pass and a redraw
        // are both needed.
        updateDescription();
        requestLayout();
        invalidate();
    }

    /**
     * Appends a digit if not done accepting input. Plays a pulse
     * animation on the newest dot.
     */
    public final void appendDigit(char digit) {
        // Rejected when input is off, the PIN is full, or the char is not an ASCII digit; with
        // pinLength 0 every digit is refused, because the length check is 0 >= 0.
        if (!accepting || pinBuilder.length() >= pinLength || !(digit >= '0' && digit <= '9')) {
            return;
        }

        pinBuilder.append(digit);
        // The description is refreshed only on the first digit and on completion, so the live
        // region speaks at those two points and not on every key.
        if (pinBuilder.length() == 1 || pinBuilder.length() == pinLength) {
            updateDescription();
        }

        int newIndex = pinBuilder.length() - 1;
        // Cancelling the previous animator fires its end callback, which sets activeIndex to -1;
        // resetting first and assigning activeIndex afterwards keeps that callback from wiping the
        // new index.
        resetAnimation();
        activeIndex = newIndex;
        animationProgress = 0f;
        // On the last digit, input is closed and the listener runs synchronously, before the pulse
        // animator is created; deleteDigit is then refused until clear().
        if (pinBuilder.length() == pinLength) {
            accepting = false;
            pin = pinBuilder.toString();
            if (onComplete != null) {
                onComplete.onPinComplete(pin);
            }
        }

        // A 150 ms pulse: each frame stores the progress and redraws, and at the end activeIndex
        // returns to -1 so the square is drawn at rest.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(150);
        animator.addUpdateListener((ValueAnimator animation) -> {
            animationProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                activeIndex = -1;
                invalidate();
            }
        });
        animator.start();
        invalidate();
    }

    /** Clears all entered digits and accepts input again. */
    public final void clear() {
        // resetAnimation also sets pin to null, so a completed PIN is discarded; accepting is
        // forced to true even if setAccepting(false) was called earlier.
        resetAnimation();
        pinBuilder.setLength(0);
        accepting = true;
        updateDescription();
        invalidate();
    }

    public final void deleteDigit() {
        // Refused after completion, because appendDigit set accepting to false.
        if (!accepting || pinBuilder.length() == 0) {
            return;
        }
        pinBuilder.setLength(pinBuilder.length() - 1);
        // As in appendDigit, the description changes only at the empty boundary.
        if (pinBuilder.length() == 0) {
            updateDescription();
        }
        // Cancels any pulse, since activeIndex could point at the square just removed.
        resetAnimation();
        invalidate();
    }

    /**
     * Consumes digit, delete and escape key-down events; escape runs the
     * given callback.
     *
     * @return true if event was consumed.
     */
    public final boolean handleKeyEvent(int keyCode, KeyEvent event, Runnable onSubmitIntercept) {
        // Only key-down events are handled, so up events return false and pass on. Digit keys
        // return true even when appendDigit rejects the digit, and escape calls onSubmitIntercept,
        // which must be non-null at that point.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_NUMPAD_0:
                    appendDigit('0');
                    return true;
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_NUMPAD_1:
                    appendDigit('1');
                    return true;
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_NUMPAD_2:
                    appendDigit('2');
                    return true;
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_NUMPAD_3:
                    appendDigit('3');
                    return true;
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_NUMPAD_4:
                    appendDigit('4');
                    return true;
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_NUMPAD_5:
                    appendDigit('5');
                    return true;
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_NUMPAD_6:
                    appendDigit('6');
                    return true;
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_NUMPAD_7:
                    appendDigit('7');
                    return true;
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_NUMPAD_8:
                    appendDigit('8');
                    return true;
                case KeyEvent.KEYCODE_9:
                case KeyEvent.KEYCODE_NUMPAD_9:
                    appendDigit('9');
                    return true;
                case KeyEvent.KEYCODE_DEL:
                    deleteDigit();
                    return true;
                case KeyEvent.KEYCODE_ESCAPE:
                    onSubmitIntercept.run();
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    public final void updateDescription() {
        // With no length set the description is empty; otherwise it is formatted from the entered
        // count and the length, for example 2 and 6.
        if (pinLength <= 0) {
            setContentDescription("");
        } else {
            setContentDescription(getContext().getString(R.string.pin_dots_progress_desc,
                                                         pinBuilder.length(),
                                                         pinLength));
        }
    }

    /**
     * Shared by append, delete, clear and detach: it drops the pulse, returns progress to 1 so
     * every filled square draws at full size, and sets pin to null.
     */
    public final void resetAnimation() {
        pin = null;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        activeIndex = -1;
        animationProgress = 1f;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pulse is dropped; a completed PIN stays, since input is still refused.
        String entered = pin;
        resetAnimation();
        pin = entered;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before a length is set or while the square size is not positive.
        if (pinLength <= 0 || dotSize <= 0) {
            return;
        }

        float paddingLeft = getPaddingLeft();
        float paddingRight = getPaddingRight();
        float contentWidth = getWidth() - paddingLeft - paddingRight;

        float totalDotsWidth = pinLength * dotSize;
        float totalSpacingWidth = (pinLength - 1) * spacing;
        float totalContentWidth = totalDotsWidth + totalSpacingWidth;

        // The row is centered in the padded width. At density 2 with 4 digits the content is 4*108
        // + 3*36 = 540 px, so in 600 px the first square starts 30 px after the left padding and
        // each following one 144 px further on.
        float startX = paddingLeft + (contentWidth - totalContentWidth) / 2f;
        float centerY = getHeight() / 2f;

        float cornerRadius = dotSize * cornerRatio;
        float circleRadius = dotSize * circleRatio;
        float half = dotSize / 2f;

        for (int i = 0; i < pinLength; i++) {
            float offsetX = startX + i * (dotSize + spacing);
            float cx = offsetX + half;
            float cy = centerY;

            dotRect.set(cx - half, cy - half, cx + half, cy + half);

            // Squares before the entered count are filled; the rest are drawn empty in the same
            // rect.
            if (i < pinBuilder.length()) {
                boolean animated = i == activeIndex;
                // The newest dot grows from 85% to full size
                float scale = animated ? 0.85f + (1f - 0.85f) * animationProgress : 1f;

                // At progress 0.5 the scale is 0.925; at progress 1 the else branch draws the
                // unscaled shape.
                if (scale != 1f) {
                    float scaledHalf = half * scale;
                    dotRect.set(cx - scaledHalf,
                                cy - scaledHalf,
                                cx + scaledHalf,
                                cy + scaledHalf);
                    float scaledCorner = cornerRadius * scale;
                    canvas.drawRoundRect(dotRect, scaledCorner, scaledCorner, filledPaint);
                    canvas.drawRoundRect(dotRect, scaledCorner, scaledCorner, accentStrokePaint);

                    float scaledCircle = circleRadius * scale;
                    canvas.drawCircle(cx, cy, scaledCircle, accentFillPaint);
                } else {
                    canvas.drawRoundRect(dotRect, cornerRadius, cornerRadius, filledPaint);
                    canvas.drawRoundRect(dotRect, cornerRadius, cornerRadius, accentStrokePaint);
                    canvas.drawCircle(cx, cy, circleRadius, accentFillPaint);
                }
            } else {
                canvas.drawRoundRect(dotRect, cornerRadius, cornerRadius, emptyFillPaint);
                canvas.drawRoundRect(dotRect, cornerRadius, cornerRadius, emptyStrokePaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no length the width is zero, but the height is the same fixed value as in the
        // general case.
        if (pinLength <= 0) {
            setMeasuredDimension(0, (int) maxDotSize + 2 * 8);
            return;
        }

        int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
                             - getPaddingRight();

        // If we have more space than needed even at max size,
        // dotSize stays at maxDotSize
        dotSize = maxDotSize;

        if (pinLength > 0) {
            // The row shrinks only when it doesn't fit at full size. At density 2 with 8 digits
            // and 400 px available, it needs 8*108 + 7*16 = 976 px; 400 - 112 = 288 leaves 36 per
            // square, which is raised to the 40 px minimum.
            float requiredWidth = pinLength * maxDotSize + (pinLength - 1) * spacing;

            if (requiredWidth > availableWidth) {
                float availableForDots = availableWidth - (pinLength - 1) * spacing;
                dotSize = Math.min(maxDotSize, Math.max(minDotSize, availableForDots / pinLength));
            }
        }

        // Continuing that example with no padding, the desired width is 8*40 + 112 = 432 and
        // excludes padding; resolveSize caps it at 400 under an AT_MOST or EXACTLY spec, and
        // onDraw centers the 432 px row 16 px past each edge.
        int desiredWidth = (int) (pinLength * dotSize + (pinLength - 1) * spacing);
        // The height uses the maximum square size plus 16 px whatever size was measured, so the
        // row height stays fixed when the squares shrink.
        int desiredHeight = (int) maxDotSize + 2 * 8; // 8px vertical padding on each side

        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                             resolveSize(desiredHeight, heightMeasureSpec));
    }
}
