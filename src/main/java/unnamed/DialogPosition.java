package unnamed;

import android.view.Gravity;

/**
 * Where a popup dialog sits on the screen.
 */
public enum DialogPosition {
    CENTER(Gravity.CENTER);

    /**
     * Holds an android.view.Gravity constant; CENTER is the only position.
     */
    public final int gravity;

    DialogPosition(int gravity) {
        this.gravity = gravity;
    }
}
