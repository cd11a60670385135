/*
 * Builds a non-cancelable Proceed/Cancel dialog naming the server's issuer and host. Proceed
 * closes the dialog and starts the token transfer for that server; Cancel only closes it.
 */
package unnamed;

import android.content.res.Resources;

import f0.android.AbstractActivity;
import f0.android.Device;

/**
 * Confirms the transfer of the tokens of one server; local tokens go along with the first one.
 */
public final class FacSelectDialogFactory extends DialogFactory {
    /**
     * The three fields go unchanged to InitiateTokenTransferTask.start, in the order issuer,
     * isVdom, hostname.
     */
    public final String issuer;
    public final String hostname;
    public final boolean isVdom;

    public FacSelectDialogFactory(String issuer, String hostname, boolean isVdom) {
        this.issuer = issuer;
        this.hostname = hostname;
        this.isVdom = isVdom;
    }

    @Override
    public final ActivityDialog createDialog(final AbstractActivity activity, ActivityDialogFragment task) {
        Resources resources = Device.resources;
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        builder.title = resources.getString(StringResourceIds.transfer_tokens_title);
        builder.setMessage(resources.getString(StringResourceIds.transfer_tokens_dialog_message, issuer, hostname));
        builder.positiveButton = resources.getString(StringResourceIds.proceed);
        builder.negativeButton = resources.getString(StringResourceIds.cancel);
        // Because the dialog is not cancelable, it can only end through one of its two buttons.
        builder.cancelable = false;
        builder.listener = new DialogCallbacks.CallbackHelper(task) {
            @Override
            public final void onPositiveButton(AppDialog dialog) {
                // The dialog task finishes before the transfer task is started.
                super.onPositiveButton(dialog);
                InitiateTokenTransferTask.start(activity, issuer, isVdom, hostname);
            }
        };
        return new AppDialog(builder);
    }
}
