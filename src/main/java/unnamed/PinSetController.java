package unnamed;

import f0.android.AbstractActivity;

import selribex.main.PinSetActivity;

/**
 * Controller of the PIN set screen.
 */
public final class PinSetController extends ActivityLauncher {

    /**
     * The raw Class cast lets PinSetActivity.class pass as Class<AbstractActivity>.
     */
    public PinSetController() {
        super((Class<AbstractActivity>) (Class) PinSetActivity.class);
    }
}
