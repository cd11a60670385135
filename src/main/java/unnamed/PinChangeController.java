/*
 * Launcher bound to `PinChangeActivity`; the double cast passes that class where a
 * `Class<AbstractActivity>` is required.
 */
package unnamed;

import f0.android.AbstractActivity;

import selribex.main.PinChangeActivity;

public final class PinChangeController extends ActivityLauncher {
    public PinChangeController() {
        super((Class<AbstractActivity>) (Class) PinChangeActivity.class);
    }
}
