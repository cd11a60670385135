package unnamed;

import android.app.Activity;

import f0.android.AbstractActivity;

/**
 * What follows a correct PIN: the login opens for the unlock window, then the lock screen goes
 * back to where the app was, and the PIN check returns its result.
 */
public final class PinStateCommand {
    /**
     * When true, a lock screen with no calling activity sends the user to the start screen instead
     * of just closing.
     */
    public final boolean logout;

    public PinStateCommand(boolean logout) {
        this.logout = logout;
    }

    /**
     * The login is marked successful and RESULT_OK is set before the screen leaves, so a caller
     * waiting for the result sees success.
     */
    public final void apply(AbstractActivity activity) {
        LoginState.setLoginSuccess();
        activity.setResult(Activity.RESULT_OK);
        // A lock screen started for a result returns to its caller; one started on its own takes
        // the user to the start screen, since the session check closed the screens behind it.
        if (logout && activity.getCallingActivity() == null) {
            LoginState.navigateToStartScreen(activity);
        } else {
            activity.finish();
        }
    }
}
