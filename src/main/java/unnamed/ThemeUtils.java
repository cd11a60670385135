package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Theme attribute lookups.
 */
public final class ThemeUtils {
    /**
     * The drawable the context's theme gives the attribute, or null.
     */
    public static Drawable resolveAttribute(Context context, int attr) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[] { attr });
        try {
            return array.getDrawable(0);
        } finally {
            // recycle sits in finally, so the array is returned even if getDrawable throws. The
            // drawable is read before that.
            array.recycle();
        }
    }
}
