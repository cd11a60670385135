package unnamed;

import android.view.View;

import f0.android.AbstractActivity;

import selribex.pushnotifications.PushNotificationActionActivity;

/**
 * Deny button of the login request dialog: closes the dialog and sends the deny.
 */
public final class DenyListener implements View.OnClickListener {
    public final DialogFactory owner;
    public final AbstractActivity activity;

    public DenyListener(DialogFactory owner, AbstractActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is closed before the deny is sent. The cast requires a
        // PushNotificationActionActivity; any other activity throws ClassCastException here.
        activity.closeDialog(owner);
        ((PushNotificationActionActivity) activity).denyRequest();
    }
}
