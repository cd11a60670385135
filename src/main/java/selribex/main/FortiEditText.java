/*
 * An AppCompat edit text that ties the soft keyboard to focus: gaining focus asks the input method
 * to show the keyboard, and losing focus hides it. A back-key release while focused clears focus,
 * which in turn hides the keyboard through the same focus callback.
 */
package selribex.main;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatEditText;

public final class FortiEditText extends AppCompatEditText {

    public FortiEditText(@NonNull Context context) {
        this(context, null);
    }

    public FortiEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Uses the theme's editTextStyle attribute by default, so instances built from XML get
        // standard edit text styling.
        this(context, attrs, R.attr.editTextStyle);
    }

    public FortiEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // The service lookup can return null, so both branches check it; hiding uses the window
        // token rather than the view, because the view has just lost focus.
        InputMethodManager imm =
                getContext().getSystemService(InputMethodManager.class);

        if (focused) {
            if (imm != null) {
                imm.showSoftInput(this, 0);
            }
        } else {
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, @NonNull KeyEvent event) {
        // Only the release is consumed, and only while focused; returning true keeps it from the
        // input method, and every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && this.hasFocus()) {
            this.clearFocus();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
