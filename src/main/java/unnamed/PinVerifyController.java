package unnamed;

import f0.android.AbstractActivity;

import selribex.main.PinVerifyActivity;

/**
 * Controller of the PIN check. A push request that arrived while the PIN was required waits in
 * request, with pending set, until the PIN is verified.
 */
public final class PinVerifyController extends ActivityLauncher {
    public PushRequest request;
    public boolean pending;

    /**
     * It launches PinVerifyActivity. request starts null and pending starts false until they are
     * set.
     */
    public PinVerifyController() {
        super((Class<AbstractActivity>) (Class) PinVerifyActivity.class);
    }
}
