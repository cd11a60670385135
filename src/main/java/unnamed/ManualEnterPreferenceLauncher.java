/*
 * Launcher that passes the manual-entry preference activity class to ActivityLauncher; the double
 * cast fits it to the expected class type.
 */
package unnamed;

import f0.android.AbstractActivity;

import selribex.main.ManualEnterPreferenceActivity;

public final class ManualEnterPreferenceLauncher extends ActivityLauncher {
    public ManualEnterPreferenceLauncher() {
        super((Class<AbstractActivity>) (Class) ManualEnterPreferenceActivity.class);
    }
}
