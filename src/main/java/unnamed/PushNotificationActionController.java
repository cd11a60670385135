package unnamed;

import f0.android.AbstractActivity;

import selribex.pushnotifications.PushNotificationActionActivity;

/**
 * Controller of the push request screen; request is the push request it shows.
 */
public final class PushNotificationActionController extends ActivityLauncher {
    public PushRequest request;

    public PushNotificationActionController() {
        super((Class<AbstractActivity>) (Class) PushNotificationActionActivity.class);
    }

    /**
     * Closes the screen's dialog once the answer has been sent.
     */
    public final void dismiss() {
        // A null activity means there is no dialog to close, so the call does nothing.
        AbstractActivity activity = getActivity();
        if (activity != null) {
            activity.closeDialog();
        }
    }
}
