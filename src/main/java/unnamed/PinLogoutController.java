/*
 * Ties the launcher to PinLogoutActivity; the raw double cast fits its class to
 * Class<AbstractActivity>.
 */
package unnamed;

import f0.android.AbstractActivity;

import selribex.main.PinLogoutActivity;

/**
 * Controller of the lock screen.
 */
public final class PinLogoutController extends ActivityLauncher {

    public PinLogoutController() {
        super((Class<AbstractActivity>) (Class) PinLogoutActivity.class);
    }
}
