package unnamed;

import f0.android.AbstractActivity;

import selribex.pushnotifications.AuthenticateApproveActivity;

/**
 * Controller of the approve-from-notification screen; request is the push request it approves.
 */
public final class AuthenticateApproveController extends ActivityLauncher {
    public PushRequest request;

    public AuthenticateApproveController() {
        // The double cast turns the subclass's Class into the Class<AbstractActivity> the base
        // constructor takes; it is an unchecked cast.
        super((Class<AbstractActivity>) (Class) AuthenticateApproveActivity.class);
    }
}
