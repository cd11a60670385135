/*
 * Launcher bound to SettingsPreferenceActivity; the raw cast fits that class to the parent's
 * activity class type.
 */
package unnamed;

import f0.android.AbstractActivity;

import selribex.main.SettingsPreferenceActivity;

/**
 * Controller of the settings screen.
 */
public final class SettingsController extends ActivityLauncher {

    public SettingsController() {
        super((Class<AbstractActivity>) (Class) SettingsPreferenceActivity.class);
    }
}
