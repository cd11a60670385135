/*
 * Colors an EditText's underline background and its text cursor with one color. The background
 * gets a state list in which the disabled and idle states keep the theme's colorControlNormal and
 * every other state uses the given color. The cursor is recolored through reflection on private
 * TextView and editor fields. If any reflective step fails, the exception is swallowed, so the
 * background tint stays applied and the cursor keeps its earlier drawable.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import f0.android.Device;

import java.lang.reflect.Field;
import java.nio.charset.Charset;

public final class EditTextTinter {

    public static void tint(EditText editText, int color) {
        // Background tint for each state
        int[][] states = {
                new int[] { -android.R.attr.state_enabled }, // disabled
                new int[] { -android.R.attr.state_pressed, -android.R.attr.state_focused}, // neither pressed nor focused
                new int[] {} // any other state
        };
        // Colors pair with the states by index.
        int[] colors = {
                ThemeUtils.resolveColor(editText.getContext(), AttrIds.colorControlNormal, 0),
                ThemeUtils.resolveColor(editText.getContext(), AttrIds.colorControlNormal, 0),
                color
        };
        ColorStateList myList = new ColorStateList(states, colors);
        // The AppCompat widget is tinted through its support tint list; other EditTexts use the
        // platform setter.
        if(editText instanceof AppCompatEditText) {
            ((AppCompatEditText) editText).setSupportBackgroundTintList(myList);
        } else {
            editText.setBackgroundTintList(myList);
        }

        try {
            // Get the cursor resource id
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int cursorDrawableRes = f.getInt(editText);

            // Get the editor
            f = TextView.class.getDeclaredField("mEditor");
            f.setAccessible(true);
            Object editor = f.get(editText);

            // Tint two copies of the cursor drawable and install them on the editor
            Drawable[] drawables = new Drawable[2];
            // Each getDrawable call gives its own drawable, and SRC_IN keeps each one's shape
            // while replacing its color with the given one.
            drawables[0] = ContextCompat.getDrawable(editText.getContext(), cursorDrawableRes);
            drawables[1] = ContextCompat.getDrawable(editText.getContext(), cursorDrawableRes);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            f = editor.getClass().getDeclaredField("mCursorDrawable");
            f.setAccessible(true);
            // The editor's array field is replaced with the new two-drawable array.
            f.set(editor, drawables);
        } catch (Exception ignored) {
            // Every reflection failure ends in this handler, and nothing is rethrown.
            Charset charset = Device.utf8;
        }
    }

}
