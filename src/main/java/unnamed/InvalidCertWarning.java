/*
 * Builds a non-cancelable three-button certificate warning. Always allow and Allow once both close
 * the dialog and rerun TransferTokensTask with this fingerprint, and they differ only in the
 * remember flag. Block once only closes the dialog, so no transfer is sent.
 */
package unnamed;

import android.content.res.Resources;

import f0.android.AbstractActivity;
import f0.android.Device;

/**
 * The transfer server's certificate did not match the one the server announced. The user may send
 * the transfer anyway, once or for good (which remembers the certificate), or stop it.
 */
public final class InvalidCertWarning extends DialogFactory {
    public final String fingerprint;
    /**
     * The transfer reruns on this stored activity, not on the activity that createDialog receives.
     */
    public final AbstractActivity owner;

    public InvalidCertWarning(String fingerprint, AbstractActivity owner) {
        this.fingerprint = fingerprint;
        this.owner = owner;
    }

    @Override
    public final ActivityDialog createDialog(AbstractActivity activity, ActivityDialogFragment task) {
        Resources resources = Device.resources;
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        builder.title = resources.getString(StringResourceIds.cert_error_dialog_title);
        builder.setMessage(resources.getString(StringResourceIds.cert_error_dialog_message_warn_oldfac));
        builder.positiveButton = resources.getString(StringResourceIds.always_allow);
        builder.neutralButton = resources.getString(StringResourceIds.allow_once);
        builder.negativeButton = resources.getString(StringResourceIds.block_once);
        builder.cancelable = false;
        builder.listener = new DialogCallbacks.CallbackHelper(task) {
            @Override
            public final void onPositiveButton(AppDialog dialog) {
                super.onPositiveButton(dialog);
                resend(true);
            }

            @Override
            public final void onNeutralButton(AppDialog dialog) {
                super.onNeutralButton(dialog);
                resend(false);
            }
        };
        return new AppDialog(builder);
    }

    private void resend(boolean remember) {
        // Reruns the transfer with the connection values held in TransferTokensTask's static
        // fields, plus this fingerprint, the remember flag and the allow_invalid_certs mode. Those
        // fields must still hold this transfer's values when a button is pressed.
        TransferTokensTask.execute(owner, TransferTokensTask.serviceName, TransferTokensTask.accountId, TransferTokensTask.checkCerts, TransferTokensTask.apiHost, TransferTokensTask.port, TransferTokensTask.transferCode, fingerprint, remember, "allow_invalid_certs");
    }
}
