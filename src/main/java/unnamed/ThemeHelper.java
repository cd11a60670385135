package unnamed;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Keeps the screens in the system's light or dark mode.
 */
public final class ThemeHelper {
    public static void applyTheme() {
        // MODE_NIGHT_FOLLOW_SYSTEM makes AppCompat screens switch with the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
