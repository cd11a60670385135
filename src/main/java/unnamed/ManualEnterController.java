/*
 * Ties the launcher to ManualEnterActivity; the raw double cast fits its class to
 * Class<AbstractActivity>.
 */
package unnamed;

import f0.android.AbstractActivity;

import selribex.main.ManualEnterActivity;

/**
 * Controller of the manual entry screen.
 */
public final class ManualEnterController extends ActivityLauncher {
    public ManualEnterController() {
        super((Class<AbstractActivity>) (Class) ManualEnterActivity.class);
    }
}
