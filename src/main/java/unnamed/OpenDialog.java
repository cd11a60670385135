/*
 * Builds a non-cancelable dialog with the given message and a single OK button; OK closes the
 * dialog and sends the stored owner activity to the start screen through LoginState.
 */
package unnamed;

import f0.android.AbstractActivity;

/**
 * Shows a server message; OK goes on to the start screen.
 */
public final class OpenDialog extends DialogFactory {
    public final String message;
    public final AbstractActivity owner;

    public OpenDialog(String message, AbstractActivity owner) {
        this.message = message;
        this.owner = owner;
    }

    @Override
    public final ActivityDialog createDialog(AbstractActivity activity, ActivityDialogFragment task) {
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok);
        // With no other button and no cancel, OK is the only way to leave, so the start screen
        // always follows.
        builder.cancelable = false;
        builder.listener = new DialogCallbacks.CallbackHelper(task) {
            @Override
            public final void onPositiveButton(AppDialog dialog) {
                super.onPositiveButton(dialog);
                LoginState.navigateToStartScreen(owner);
            }
        };
        return new AppDialog(builder);
    }
}
