/*
 * Binds the transfer tokens screen's activity class to the launcher base, passing it through a raw
 * Class cast.
 */
package unnamed;

import f0.android.AbstractActivity;

import selribex.transfertokens.TransferTokensActivity;

/**
 * Controller of the transfer tokens screen.
 */
public final class TransferTokensController extends ActivityLauncher {

    public TransferTokensController() {
        super((Class<AbstractActivity>) (Class) TransferTokensActivity.class);
    }
}
