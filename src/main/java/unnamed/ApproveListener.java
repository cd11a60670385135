package unnamed;

import android.view.View;

import f0.android.AbstractActivity;

import selribex.pushnotifications.PushNotificationActionActivity;

/**
 * Approve button of the login request dialog: closes the dialog and sends the approve.
 */
public final class ApproveListener implements View.OnClickListener {
    public final DialogFactory owner;
    public final AbstractActivity activity;

    public ApproveListener(DialogFactory owner, AbstractActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Closes the dialog before sending. The cast requires a PushNotificationActionActivity;
        // any other activity throws ClassCastException.
        activity.closeDialog(owner);
        ((PushNotificationActionActivity) activity).approveRequest();
    }
}
