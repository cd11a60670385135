package unnamed;

import f0.android.AbstractActivity;

import selribex.main.OtpTokenDetailActivity;

/**
 * Controller of the token detail screen, which shows selectedAccount.
 */
public final class OtpTokenDetailController extends ActivityLauncher {
    public Account selectedAccount;

    public OtpTokenDetailController() {
        super((Class<AbstractActivity>) (Class) OtpTokenDetailActivity.class);
    }

    /**
     * Opens the detail screen for whatever selectedAccount holds at that moment, so it must be set
     * first.
     */
    public final void openDetail() {
        launch();
    }
}
