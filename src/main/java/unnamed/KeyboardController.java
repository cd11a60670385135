package unnamed;

import android.view.Window;
import android.view.WindowManager;

/**
 * Keeps the soft keyboard from covering the focused field of the window it is attached to.
 */
public final class KeyboardController {
    public Window window;

    public final void attach(Window window) {
        this.window = window;
        // Resize mode shrinks the content area so that the keyboard sits below the focused field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
